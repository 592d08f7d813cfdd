/*
 * Mutable holder for one chat user's id, display name and image URI string, with a plain getter
 * and setter for each field.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 聊天用户信息
 */
public class TalkBean {
	private String id;
	private String name;
	private String uriImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUriImg() {
		return uriImg;
	}

	public void setUriImg(String uriImg) {
		this.uriImg = uriImg;
	}
}
