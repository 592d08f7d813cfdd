// Stand-in for the Umeng analytics SDK: logs the page that is shown or left.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "page start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "page end: " + context.getClass().getSimpleName());
	}
}
