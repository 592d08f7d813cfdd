/*
 * List reply wrapper holding product items, read through getdata.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 酒品列表
 */
public class WineFragmentBean {

	private List<WineFragListBean> data;

	public List<WineFragListBean> getdata() {
		return data;
	}
}
