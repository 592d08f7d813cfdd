package com.evnotix.sellwineclient.widget.datedialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.evnotix.sellwineclient.R;

/**
 * Picker with a single spinner for a duration of 1 to 12 hours.
 */
@SuppressLint("NewApi")
public class HourPicker extends RelativeLayout {

	private OnHourChangedListener mOnHourChangedListener;

	/**
	 * Static, so constructing another HourPicker replaces these buttons for all users.
	 */
	public static Button dialog_ensure_button_sure;
	public static Button dialog_ensure_button_cancel;

	public interface OnHourChangedListener {
		void onHourChanged(int hour);
	}

	private final NumberPicker mDateSpinner;

	private String[] mDateDisplayValues = new String[12];

	public HourPicker(Context context) {
		super(context);

		inflate(context, R.layout.datedialog, this);
		mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
		mDateSpinner.setWrapSelectorWheel(false);

		dialog_ensure_button_cancel = (Button) findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_sure = (Button) findViewById(R.id.dialog_ensure_button_sure);

		mDateSpinner.setMinValue(0);
		// Index 0 to 11 stands for 1 to 12 hours. Listeners receive newVal + 1, so index 0 reports
		// 1 hour.
		mDateSpinner.setMaxValue(11);
		updateHourControl(0);
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
	}

	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The same twelve labels are set again and newVal is reselected, so the shown value
			// follows the scroll.
			updateHourControl(newVal);
			if(mOnHourChangedListener != null){
				mOnHourChangedListener.onHourChanged(newVal+1);
			}
		}
	};

	/* Fills the spinner with "1小时" to "12小时" and selects the given index */
	private void updateHourControl(int numVal) {
		for (int i = 0; i < 12; ++i) {
			mDateDisplayValues[i] = (i + 1) + "小时";
		}
		
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		mDateSpinner.setValue(numVal);
		mDateSpinner.invalidate();
	}

	/**
	 * Set the callback that is notified with the selected number of hours.
	 * @param callback the callback, if null will do nothing
	 */
	public void setOnHourChangedListener(OnHourChangedListener callback) {
		mOnHourChangedListener = callback;
	}

}
