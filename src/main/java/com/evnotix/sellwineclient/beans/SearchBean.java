/*
 * Search reply holding a code and the matching product list items, read through getdata.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchBean {

	private String code;
	private List<WineFragListBean> data;

	public String getCode() {
		return code;
	}

	public List<WineFragListBean> getdata() {
		return data;
	}
}
