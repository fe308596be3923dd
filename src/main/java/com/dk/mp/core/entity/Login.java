/*
 * Carries the result of a login attempt: an error message, or the logged-in User.
 */
package com.dk.mp.core.entity;

/**
 * 登录结果：error为空表示登录成功
 */
public class Login {
	private String error;//错误信息
	private User user;//登录用户

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
