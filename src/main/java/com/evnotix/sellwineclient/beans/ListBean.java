/*
 * Holds two lists of ListDetailBean, a main list and a banner list, behind getters and setters.
 * Both are null until set, and each setter stores the caller's list without copying it.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

/**
 * 分类实体类
 *
 */
public class ListBean {

	private List<ListDetailBean> mainList;// 分类列表

	private List<ListDetailBean> bannerList;// 二级广告列表

	public List<ListDetailBean> getMainList() {
		return mainList;
	}

	public void setMainList(List<ListDetailBean> mainList) {
		this.mainList = mainList;
	}

	public List<ListDetailBean> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<ListDetailBean> bannerList) {
		this.bannerList = bannerList;
	}

}
