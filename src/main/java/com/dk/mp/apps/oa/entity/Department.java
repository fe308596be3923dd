/*
 * One department in the person picker: its name, whether it may be picked whole, its own selection
 * flag and the persons under it.
 */
package com.dk.mp.apps.oa.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选人员所在部门
 */
public class Department {
	private String name;
	private String validate;//0表示可整个部门选择
	private boolean check;//已选
	/**
	 * Starts as an empty list, so the parser can add persons through getList() without creating
	 * one first.
	 */
	private List<Person> list = new ArrayList<Person>();//部门下的人员

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public List<Person> getList() {
		return list;
	}

	public void setList(List<Person> list) {
		this.list = list;
	}
}
