/*
 * Response listing products by price, name, image and PID. Unlike the other responses here, its
 * code is an int.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class ProItemBean {

	/**
	 * code msg data[price,name,image,productID]
	 */
	public int code;
	public String msg;
	public ArrayList<Pro> data;

	public class Pro {
		public String price;
		public String name;
		public String image;
		public String PID;
	}
}
