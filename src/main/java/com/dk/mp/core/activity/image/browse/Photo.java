/*
 * Serializable holder for one picture passed to PhotoExpolorActivity in an intent. It carries the
 * image address, a caption shown under the picture, and coordinates kept as text.
 */
package com.dk.mp.core.activity.image.browse;

import java.io.Serializable;

/**
 * 浏览的图片
 */
public class Photo implements Serializable {
	/**
	 * Fixed, so instances serialized into an intent keep matching this class.
	 */
	private static final long serialVersionUID = 1L;
	private String image;//图片地址
	private String name;
	private String lats;
	private String lons;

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
}
