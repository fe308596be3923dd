/*
 * Holds the server's reply about an available app version, with every field kept as a string;
 * typeUpgrade carries one of the three constants below, and needUpgrade reports only the forced
 * case.
 */
package com.dk.mp.splash.entity;

/**
 * 版本升级实体
 *
 */
public class Version {
	public final static String NOTNEEDUPDATE="0";//不需要更新
	public final static String CHOOSEUPDATE="1";//非强制更新
	public final static String NEEDUPDATE="2";//强制更新
	private String descVersion;//版本描述
	private String codeVersion;//版本号
	private String nameVersion;//版本名
	private String sizeVersion;//版本大小
	private String typeUpgrade;//升级类型 0不升级  1非强制升级  2强制升级
	private String urlDownload;//下载地址


	public String getDescVersion() {
		return descVersion;
	}

	public void setDescVersion(String descVersion) {
		this.descVersion = descVersion;
	}

	public String getCodeVersion() {
		return codeVersion;
	}

	public void setCodeVersion(String codeVersion) {
		this.codeVersion = codeVersion;
	}

	public String getNameVersion() {
		return nameVersion;
	}

	public void setNameVersion(String nameVersion) {
		this.nameVersion = nameVersion;
	}

	public String getSizeVersion() {
		return sizeVersion;
	}

	public void setSizeVersion(String sizeVersion) {
		this.sizeVersion = sizeVersion;
	}

	public String getTypeUpgrade() {
		return typeUpgrade;
	}

	public void setTypeUpgrade(String typeUpgrade) {
		this.typeUpgrade = typeUpgrade;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}
	
	/**
	 * True only when typeUpgrade equals NEEDUPDATE ("2"), so an optional "1" or a null type both
	 * give false; the optional case shows only by comparing with CHOOSEUPDATE.
	 */
	public boolean needUpgrade(){
		return NEEDUPDATE.equals(typeUpgrade);
	}
	
}
