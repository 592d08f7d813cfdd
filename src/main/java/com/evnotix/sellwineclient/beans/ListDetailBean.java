/*
 * Read-only holder. Its getters return each field unchanged, and none of its fields has a setter.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 首页轮播图(id,image,type,url)或列表商品(Product_ID,Product_image)
 */
public class ListDetailBean {

	private String id;
	private String image;
	private int type;// 1:url为网页
	private String url;
	private String Product_ID;
	private String Product_image;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getProduct_ID() {
		return Product_ID;
	}

	public String getProduct_image() {
		return Product_image;
	}
}
