/*
 * A selectable person that can travel in an Intent as a Parcelable. Equality by id lets a copy
 * rebuilt from a parcel match the instance held in a department's list.
 */
package com.dk.mp.apps.oa.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选人员
 */
public class Person implements Parcelable {
	private String id;
	private String name;
	private String parentName;//所在部门名称
	private boolean moreSelect;//可多选
	private boolean check;//已选

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isMoreSelect() {
		return moreSelect;
	}

	public void setMoreSelect(boolean moreSelect) {
		this.moreSelect = moreSelect;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Equal by id: a person handed back in the "person" extra is a parcelled copy.
	 */
	@Override
	public boolean equals(Object o) {
		// A null id makes the person equal to nothing, itself included.
		return o instanceof Person && id != null && id.equals(((Person) o).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order: id, name, parentName, moreSelect, check.
	 * createFromParcel must read them back in exactly that order, so adding a field means changing
	 * both methods. Booleans are written as ints, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(parentName);
		dest.writeInt(moreSelect ? 1 : 0);
		dest.writeInt(check ? 1 : 0);
	}

	/**
	 * Required by the Parcelable contract; rebuilds a Person through its setters.
	 */
	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel in) {
			Person p = new Person();
			p.setId(in.readString());
			p.setName(in.readString());
			p.setParentName(in.readString());
			// Any value other than 1 reads back as false.
			p.setMoreSelect(in.readInt() == 1);
			p.setCheck(in.readInt() == 1);
			return p;
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
}
