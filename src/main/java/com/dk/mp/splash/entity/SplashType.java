/*
 * A plain data holder pairing a splash type id with its description, with no checks.
 */
package com.dk.mp.splash.entity;

/**
 * 启动画面类型
 */
public class SplashType {
	private String id;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
