/*
 * Holds one scenery picture: its image address, name, location, time, category id and uploader.
 * Every field is kept as a string.
 */
package com.dk.mp.apps.schoolscenery.entity;

/**
 * 校园风光图片
 */
public class Image {
	private String id;
	private String image;//图片地址
	private String name;
	/**
	 * Latitude and longitude are kept as text, so they must be parsed before any numeric use.
	 */
	private String latitude;
	private String longitude;
	/**
	 * A time string; this class checks no format.
	 */
	private String time;
	/**
	 * Ties the picture to a Type through that Type's id.
	 */
	private String idType;//类型id
	private String user;//上传者

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
