/*
 * Holds the logged-in user's profile: id, name, photo, password, contact data and the college,
 * class and major fields. The four fields idUser, psw, photo and nameUser match what
 * CoreSharedPreferencesHelper.setUser stores.
 */
package com.dk.mp.core.entity;

/**
 * 用户信息
 */
public class User {
	private String idUser;//用户id
	private String nameUser;//姓名
	private String photo;//头像
	private String psw;//密码
	private String city;
	private String email;
	private String mobile;
	private String xueyuan;//学院
	private String banji;//班级
	private String zhuanye;//专业

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getXueyuan() {
		return xueyuan;
	}

	public void setXueyuan(String xueyuan) {
		this.xueyuan = xueyuan;
	}

	public String getBanji() {
		return banji;
	}

	public void setBanji(String banji) {
		this.banji = banji;
	}

	public String getZhuanye() {
		return zhuanye;
	}

	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}
}
