package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 酒品列表
 */
public class WineFragmentBean {

	public String code;
	public String msg;
	private List<WineFragListBean> data;

	public List<WineFragListBean> getdata() {
		return data;
	}
}
