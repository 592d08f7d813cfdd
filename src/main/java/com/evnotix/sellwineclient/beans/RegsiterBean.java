/*
 * Response whose data is a plain string array alongside code and message.
 */
package com.evnotix.sellwineclient.beans;

public class RegsiterBean {
	public String code;
	public String msg;
	public String[] data;
}
