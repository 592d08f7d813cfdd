/*
 * Keeps the application context of whatever context init is given in a static field.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.content.Context;

/**
 * 聊天用的全局上下文
 */
public class DemoContext {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
