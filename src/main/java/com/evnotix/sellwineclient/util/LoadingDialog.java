/*
 * Progress dialog preset with a loading message; callers only construct and show it.
 */
package com.evnotix.sellwineclient.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
