/*
 * Home screen reply wrapper whose only content is one ListBean returned by getData.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 首页数据
 */
public class MainListBean {

	private ListBean data;

	public ListBean getData() {
		return data;
	}
}
