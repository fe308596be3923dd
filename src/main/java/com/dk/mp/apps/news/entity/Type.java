/*
 * Holds one news category: its id, display name and sort position.
 */
package com.dk.mp.apps.news.entity;

/**
 * 新闻类型
 */
public class Type {
	private String id;
	private String name;
	/**
	 * Defaults to 0 until setIndex is called, so types that were never given a position all share
	 * 0.
	 */
	private int index;//排序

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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
