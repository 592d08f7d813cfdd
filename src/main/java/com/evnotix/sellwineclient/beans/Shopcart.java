/*
 * One cart entry holding product id, title, price as a string, stock and number as ints, and an
 * image. The full constructor sets these six fields.
 */
package com.evnotix.sellwineclient.beans;

public class Shopcart {

	/**
	 * productid title price stock number image
	 */
	public String productid;
	public String title;
	public String price;
	public int stock;
	public int number;
	public String image;

	/**
	 * Set by neither constructor, so it stays 0 until assigned.
	 */
	public int _id;

	public Shopcart() {
	}

	public Shopcart(String productid, String title, String price, int stock, int number, String image) {
		super();
		this.productid = productid;
		this.title = title;
		this.price = price;
		this.stock = stock;
		this.number = number;
		this.image = image;
	}

}
