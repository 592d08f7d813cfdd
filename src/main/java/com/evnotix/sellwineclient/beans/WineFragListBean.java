/*
 * One product in a wine list: id, title, price, format, description and image address. Search and
 * list replies both carry these, and the class offers only getters, so its values are fixed once
 * set.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 酒品列表项
 */
public class WineFragListBean {

	private String Product_ID;
	private String Product_title;
	private String Product_price;
	private String Product_format;
	private String Product_desc;
	private String Product_image;

	public String getProduct_ID() {
		return Product_ID;
	}

	public String getProduct_title() {
		return Product_title;
	}

	public String getProduct_price() {
		return Product_price;
	}

	public String getProduct_format() {
		return Product_format;
	}

	public String getProduct_desc() {
		return Product_desc;
	}

	public String getProduct_image() {
		return Product_image;
	}
}
