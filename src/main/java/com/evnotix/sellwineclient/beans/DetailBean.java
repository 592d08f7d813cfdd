/*
 * Response for a single order: date, number, payment type and delivery contact, plus a list of
 * lines that each give a title, price and num as strings.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class DetailBean {

	public String code;
	public String msg;
	public Detail data;

	public class Detail {
		public String orderdate;
		public String address;
		public String name;
		public String mobile;
		public String paytype;
		public String orderno;
		public ArrayList<Wdetail> list;

		public class Wdetail {
			public String title;
			public String price;
			public String num;
		}
	}
}
