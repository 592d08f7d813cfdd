/*
 * Second-level category: a numeric sid and a display name.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 二级分类
 */
public class WineListBean {

	private int sid;
	private String name;

	public int getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}
}
