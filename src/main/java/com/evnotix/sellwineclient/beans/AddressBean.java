/*
 * Response for a list of addresses, each with contact details, a delivery fee, a kilometre value
 * and a pair of coordinates, under a code and message.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class AddressBean {

	public String code;
	public String msg;
	public ArrayList<Addr> data;

	/**
	 * Non-static inner class, so each Addr instance holds a reference to an enclosing AddressBean.
	 */
	public class Addr {
		public String address;
		public String addressID;
		public String addressdetail;
		public String mobile;
		public String name;
		public String price; // 配送费
		public String kilometre;
		public int isks;
		public double lang; // 经度
		public double leng; // 纬度
	}
}
