/*
 * Carries one page of results and the total page count; the list is untyped, so callers must cast
 * its items.
 */
package com.dk.mp.core.entity;

import java.util.List;

/**
 * 分页数据：总页数和当前页列表（list不带泛型，调用者按需转换）
 */
public class PageMsg {
	private long totalPages;//总页数
	private List list;//当前页数据

	public long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
