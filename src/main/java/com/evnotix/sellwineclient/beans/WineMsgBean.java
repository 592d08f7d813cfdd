/*
 * Category reply wrapper holding the top-level WineClassBean list.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 栏目分类
 */
public class WineMsgBean {

	private List<WineClassBean> data;

	public List<WineClassBean> getData() {
		return data;
	}
}
