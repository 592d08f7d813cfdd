/*
 * One top-level category: its name plus its list of second-level WineListBean entries.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 一级分类及其二级分类
 */
public class WineClassBean {

	private String name;
	private List<WineListBean> list;

	public String getName() {
		return name;
	}

	public List<WineListBean> getList() {
		return list;
	}
}
