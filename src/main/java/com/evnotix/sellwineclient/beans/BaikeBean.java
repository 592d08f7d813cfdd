/*
 * Response holding a code, a message and a list of entries, each pairing an image and content with
 * a web address.
 */
package com.evnotix.sellwineclient.beans;

import java.util.ArrayList;

public class BaikeBean {

	public String code;
	public String msg;
	public ArrayList<Baike> data;

	public class Baike {
		public String id;
		public String image;
		public String type;
		public String content;
		public String weburl;
	}
}
