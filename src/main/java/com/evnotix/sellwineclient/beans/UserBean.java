/*
 * Login or user reply carrying a code, a message and a Data object. Data holds the user token,
 * image, name, nickname and rytoken, which are read directly from its public fields.
 */
package com.evnotix.sellwineclient.beans;

public class UserBean {

	public String code;
	public String msg;
	public Data data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public class Data {
		public String user_Token;
		public String user_image;
		public String user_name;
		public String user_nickname;
		public String rytoken;
	}
}
