/*
 * A dialog anchored to the bottom of the screen that hosts an HourPicker and keeps the chosen
 * number of hours in hourNum. The picker reports values from 1 to 12, one more than its spinner
 * index, and the listener copies each value into hourNum. settingDialog then sizes and places the
 * window.
 */
package com.evnotix.sellwineclient.widget.datedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.util.Calendar;

public class HourPickerDialog extends Dialog {

	public static Calendar mDate = Calendar.getInstance();
	/**
	 * Matches the picker's starting index 0, which is labelled and reported as one hour. It
	 * changes only after the user scrolls.
	 */
	public int hourNum = 1;
	
	private HourPicker mHourPicker;
	
	public HourPickerDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHourPicker = new HourPicker(context);
		this.setContentView(mHourPicker);
		
		mHourPicker.setOnHourChangedListener(new HourPicker.OnHourChangedListener() {
			
			@Override
			public void onHourChanged(int hour) {
				hourNum = hour;
			}
		});
		
		settingDialog();
	}
	
	/**
	 * 设置自定义Dialog样式(底部显示并充满屏幕)
	 */
	private void settingDialog()
	{
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.x = -1;
		layoutParams.y = -2;
		// Full width with a height that fits the picker, so the dialog spans the bottom edge of
		// the screen.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Pressing back or touching outside dismisses the dialog and leaves hourNum as it was.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
