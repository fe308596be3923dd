/*
 * Pairs a status code with a JSON body; getMsg maps the code to text.
 */
package com.dk.mp.core.entity;

import org.json.JSONObject;

/**
 * 消息实体类
 *
 */
public class Result {
	private int code = 0;// 1:网络超时; 2:Json解析有误;
	private JSONObject json;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getJson() {
		return  json;
	}

	public void setJson(JSONObject json) {
		this.json = json  ;

	}

	/**
	 * Only codes 1 and 2 have their own messages; any other code returns the success text.
	 */
	public String getMsg(){
		String msg = " 数据成功";
		switch(code){
			case 1:
				msg = "网络超时";
				break;
			case 2:
				msg = "Json解析有误";
				break;
		}
		return msg;
	}
}
