package com.evnotix.sellwineclient.activity.homepage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天用的全局上下文和用户配置
 */
public class DemoContext {
	private static DemoContext mDemoContext;
	public Context mContext;
	private SharedPreferences mPreferences;

	private DemoContext(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		mDemoContext = new DemoContext(context);
	}

	public static DemoContext getInstance() {
		return mDemoContext;
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}
}
