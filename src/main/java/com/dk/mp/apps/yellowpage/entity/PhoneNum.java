/*
 * Holds one yellow-page entry: a department id, name, phone number and a time string.
 * YellowPageAdapter shows the name and the number.
 */
package com.dk.mp.apps.yellowpage.entity;

/**
 * 黄页电话
 */
public class PhoneNum {
	private String id;//部门id
	private String name;
	private String num;//电话
	private String time;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
