/*
 * Plain data holder for one notice. Equality and hashing go by id only, so separately loaded
 * copies of the same notice match.
 */
package com.dk.mp.apps.notice.entity;

/**
 * 通知公告
 */
public class Notice {
	private String id;
	private String name;//标题
	private String author;
	private String publishTime;
	private String content;
	private String desc;
	private String loadTime;
	/**
	 * An int field starts at 0, so a notice whose status is never set shows no new marker in
	 * NoticeAdapter, which shows it only for 1.
	 */
	private int status;//1未读 0已读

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

	public String getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Equal by id: the lists drop fresh copies of rows they already hold with contains.
	 */
	@Override
	public boolean equals(Object o) {
		// A null id makes the notice equal to nothing, not even itself.
		return o instanceof Notice && id != null && id.equals(((Notice) o).getId());
	}

	@Override
	public int hashCode() {
		// 0 for a null id keeps hashCode consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
