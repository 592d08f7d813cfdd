/*
 * Plain reply holder for a code and a message, read-only through getters.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 通用返回(code,msg)
 */
public class NetBean {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
