/*
 * Carries up to three strings as one message object. Each constructor fills the first one, two or
 * three fields, leaves the rest null, and the getters return them unchanged.
 */
package com.evnotix.sellwineclient.beans;

public class EvenBusBean {

	public String msg;
	public String msg2;
	public String msg3;

	public EvenBusBean(String message) {
		this.msg = message;
	}

	public EvenBusBean(String message, String message2) {
		this.msg = message;
		this.msg2 = message2;
	}

	public EvenBusBean(String message, String message2, String message3) {
		this.msg = message;
		this.msg2 = message2;
		this.msg3 = message3;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsg2() {
		return msg2;
	}

	public String getMsg3() {
		return msg3;
	}

}
