/*
 * Puts a full-width view, as tall as the system status bar, at the top of the activity's decor
 * view. It stays hidden until tinting is enabled, and callers then give it a background resource.
 * A separate method switches the status bar icons to dark on API 23 and up.
 */
package com.evnotix.sellwineclient.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在状态栏区域放一块着色的View
 */
public class SystemBarTintManager {
	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// If the platform's status_bar_height dimension is not found, the height stays 0 and the
		// tint view covers nothing.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			height = activity.getResources().getDimensionPixelSize(id);
		}
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
		mStatusBarTintView.setVisibility(View.GONE);
		// The FrameLayout params with Gravity.TOP pin the view to the top edge of the decor view.
		decorView.addView(mStatusBarTintView, params);
	}

	/** 状态栏深色图标 */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so on older devices the call
		// does nothing.
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = activity.getWindow().getDecorView();
			// The current flags are read first so that other visibility bits are kept, and only
			// the light-status-bar bit is set or cleared.
			int flags = decor.getSystemUiVisibility();
			if (darkmode) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
