/*
 * Response with order price, yf and delivery contact fields, plus a list of items giving image,
 * num, price, productID and title. ReOrder is an inner class of REorder, so each item refers to an
 * enclosing REorder.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class ReOrderBean {

	/**
	 * code msg data[list,price,yf,price,address,name,addressdetail,mobile]
	 * list[image,num,price,productID,title]
	 */

	public String code;
	public String msg;
	public REorder data;

	public class REorder {
		public String price;
		public String yf;
		public String address;
		public String name;
		public String addressdetail;
		public String mobile;
		public ArrayList<ReOrder> list;

		public class ReOrder {
			public String image;
			public String num;
			public String price;
			public String productID;
			public String title;
		}
	}
}
