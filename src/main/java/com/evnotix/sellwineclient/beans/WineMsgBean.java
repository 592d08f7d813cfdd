package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 栏目分类
 */
public class WineMsgBean {

	public String code;
	public String msg;
	private List<WineClassBean> data;

	public List<WineClassBean> getData() {
		return data;
	}
}
