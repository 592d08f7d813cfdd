package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchBean {

	private String code;
	private String msg;
	private List<WineFragListBean> data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<WineFragListBean> getdata() {
		return data;
	}
}
