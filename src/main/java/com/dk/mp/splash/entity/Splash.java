/*
 * A data holder for a splash image address and its caption text, as saved for the next launch.
 */
package com.dk.mp.splash.entity;

/**
 * 启动画面
 */
public class Splash {
	private String url;//图片地址
	private String text;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
