/*
 * Plain holder for the result of a file upload: a numeric code, the stored file's id and a
 * message, filled and read through setters and getters.
 */
package com.dk.mp.core.util.http;

/**
 * 上传文件的结果
 */
public class UploadFile {
	private int code;
	private String fileId;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
