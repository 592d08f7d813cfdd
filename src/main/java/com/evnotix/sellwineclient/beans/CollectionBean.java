/*
 * Response listing products with ID, title, price, image and expiry, all stored as strings, under
 * a code and message.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class CollectionBean {

	/**
	 * code msg data[image,price,title,expiry,productID]
	 */
	public String code;
	public String msg;
	public ArrayList<Collection> data;

	public class Collection {
		public String Product_image;
		public String Product_price;
		public String Product_title;
		public String Product_expiry;
		public String Product_ID;
	}
}
