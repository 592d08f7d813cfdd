/*
 * Checks for an 11-digit mobile number made of 1, then 3 to 9, then nine digits.
 */
package com.evnotix.sellwineclient.util;

public class UserUtil {

	/** 是否为手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
