/*
 * Response listing orders under a code and message, each with price, description, status, number
 * and date stored as strings.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class OrderBean {

	/**
	 * code msg data[orderprice,desc,orderstatus,orderno,orderdate]
	 */
	public String code;
	public String msg;
	public ArrayList<Order> data;

	public class Order {
		public String orderprice;
		public String desc;
		public String orderstatus;
		public String orderno;
		public String orderdate;
	}
}
