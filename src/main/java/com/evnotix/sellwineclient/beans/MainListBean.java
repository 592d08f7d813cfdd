package com.evnotix.sellwineclient.beans;

/**
 * 首页数据
 */
public class MainListBean {

	public String code;
	public String msg;
	private ListBean data;

	public ListBean getData() {
		return data;
	}
}
