/*
 * Reply wrapper around one Tager, whose public fields hold an id, a name and an image.
 */
package com.evnotix.sellwineclient.beans;

/**
 * 客服信息：融云id、昵称、头像
 */
public class TagerBean {
	public Tager data;

	public Tager getData() {
		return data;
	}

	public class Tager {
		public String ryID;
		public String name;
		public String image;
	}
}
