/*
 * Serializable holder for one map marker passed to MpMapActivity. It carries a name and
 * description for the popup, coordinates as decimal-degree text that the map multiplies by 1E6,
 * and image addresses of which only the first is shown.
 */
package com.dk.mp.core.activity.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地图上的点
 */
public class MapPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String desc;
	private String lats;//纬度
	private String lons;//经度
	/**
	 * A time string; the map screen does not read it.
	 */
	private String time;
	/**
	 * May be null or empty, in which case the popup hides its image.
	 */
	private ArrayList<String> imgList;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLats() {
		return lats;
	}

	public void setLats(String lats) {
		this.lats = lats;
	}

	public String getLons() {
		return lons;
	}

	public void setLons(String lons) {
		this.lons = lons;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
}
