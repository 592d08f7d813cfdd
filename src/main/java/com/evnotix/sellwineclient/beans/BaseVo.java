/*
 * Common reply shape with a code and a message, exposed through public fields and getters.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 接口返回的基本结构：code 和 msg
 */
public class BaseVo {
	public String code;
	public String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
