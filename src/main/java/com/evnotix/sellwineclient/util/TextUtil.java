/*
 * Blank check: null and whitespace-only strings both count as empty.
 */
package com.evnotix.sellwineclient.util;

public class TextUtil {

	/** 字符串为null或去掉空格后为空 */
	public static boolean IsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
