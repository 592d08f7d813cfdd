/*
 * Builds a ProgressDialog with the given message without showing it. The caller must call show and
 * dismiss.
 */
package com.evnotix.sellwineclient.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/** 带提示文字的等待框 */
	public static Dialog getDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
