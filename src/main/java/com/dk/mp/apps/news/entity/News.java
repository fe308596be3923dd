/*
 * Plain data holder for one news item. Its identity is its id: two instances with the same id are
 * equal and hash alike, so a collection lookup such as contains matches rows that were loaded
 * separately.
 */
package com.dk.mp.apps.news.entity;

import java.util.ArrayList;

/**
 * 新闻
 */
public class News {
	private String id;
	private String name;//标题
	private String icon;
	private String author;
	private String publishTime;
	private String content;
	private String desc;//摘要
	private String type;
	private String loadTime;
	/**
	 * Images in the body text; null until set.
	 */
	private ArrayList<String> imageList;//正文图片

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Equal by id: the lists drop fresh copies of rows they already hold with contains.
	 */
	@Override
	public boolean equals(Object o) {
		// A null id makes the object unequal to everything, itself included, so rows without an id
		// are never matched as duplicates.
		return o instanceof News && id != null && id.equals(((News) o).getId());
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null id, which stays consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
