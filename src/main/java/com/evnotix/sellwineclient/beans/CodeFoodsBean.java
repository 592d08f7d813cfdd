/*
 * Response holding EAN, supplier, name, price, unit and country fields next to a code and message,
 * along with a list of product records.
 */
package com.evnotix.sellwineclient.beans;

import java.util.List;

public class CodeFoodsBean {

	/**
	 * ean supplier titleSrc name price code msg data[Product_title,Product_ID]
	 */

	public String ean;
	public String supplier;
	public String titleSrc;
	public String name;
	public String price;
	public String code;
	public String msg;
	public String fac_status; //单位
	public String guobie;//国别
	public List<data> data;


	public class data {

		public String Product_ID;
		public String Product_title;
		public String Product_format;
		public String Product_image;
		public String Product_price;
		public String Product_desc;
		/**
		 * Stock is the only int field in a product record; every other field is a string.
		 */
		public int Product_stock;
	}
}
