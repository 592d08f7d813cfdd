/*
 * Response with a code, a message and one data object holding a single node string.
 */
package com.evnotix.sellwineclient.beans;

public class IconBean {

	/**
	 * code msg data[node]
	 */
	public String code;
	public String msg;
	public Icon data;

	public class Icon {
		public String node;
	}
}
