/*
 * Implements a one-column day picker whose spinner always shows seven consecutive days, with the
 * selected day in the middle. The constructor inflates the dialog layout, takes the spinner and
 * the shared confirm and cancel buttons, narrows the spinner to indexes 0 to 6 and fills the
 * labels. Each scroll shifts mDate by the number of positions moved, rebuilds the labels and
 * recentres the spinner, so the user can move any number of days. The listener then receives the
 * year, the zero-based month and the day.
 */
package com.evnotix.sellwineclient.widget.datedialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.evnotix.sellwineclient.R;

import java.util.Calendar;

/**
 * Date picker with a single spinner that shows a week of days around the
 * selected date.
 */

public class DateTimePicker extends RelativeLayout {

	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	/**
	 * Static, so each new picker overwrites them and only the most recently built picker's buttons
	 * are reachable here.
	 */
	public static Button dialog_ensure_button_sure;
	public static Button dialog_ensure_button_cancel;

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker view, int year,
				int monthOfYear, int dayOfMonth);
	}

	private final NumberPicker mDateSpinner;

	/**
	 * Seven labels, one per spinner index from 0 to 6, rewritten in place by updateDateControl.
	 */
	private String[] mDateDisplayValues = new String[7];

	/**
	 * The selected day. It starts at the current date and time and is moved only by whole days.
	 */
	private Calendar mDate;
	private int mHour;
	private int mMinute;

	public DateTimePicker(Context context) {
		super(context);
		mDate = Calendar.getInstance();
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);

		inflate(context, R.layout.datedialog, this);
		mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
		mDateSpinner.setMaxValue(100);
		mDateSpinner.setMinValue(0);
		mDateSpinner.setWrapSelectorWheel(false);
		String[] nums = new String[100];
		for(int i=0; i<nums.length; i++) {
			nums[i] = Integer.toString(i);
		}

		mDateSpinner.setDisplayedValues(nums);
		mDateSpinner.setFocusable(false);
		mDateSpinner.setValue(1);
		dialog_ensure_button_cancel = (Button) findViewById(R.id.dialog_ensure_button_cancel);
		dialog_ensure_button_sure = (Button) findViewById(R.id.dialog_ensure_button_sure);

		// The final range of 0 to 6 matches the seven labels written by updateDateControl.
		mDateSpinner.setMinValue(0);
		mDateSpinner.setMaxValue(6);
		updateDateControl();
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
	}

	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Example: scrolling from index 3 to 5 adds two days, then updateDateControl puts the
			// spinner back on index 3 with the new date there.
			mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
			updateDateControl();
			onDateTimeChanged();
		}
	};

	/* Shows the three days before and after mDate, with mDate in the middle selected */
	private void updateDateControl() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		// Starting four days back and adding one before each label makes index 0 three days before
		// mDate and index 3 mDate itself.
		cal.add(Calendar.DAY_OF_YEAR, -4);
		// The same array is rewritten on every call, so it is cleared and set again to make the
		// spinner take up the new labels.
		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			mDateDisplayValues[i] = (String) DateFormat.format(
					"M月dd日      EEEE", cal);
		}
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		mDateSpinner.setValue(3);
		mDateSpinner.invalidate();
	}

	/**
	 * Set the callback that is notified when the selected date changes.
	 *
	 * @param callback
	 *            the callback, if null will do nothing
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			// Calendar.MONTH is zero-based, so January arrives as 0.
			mOnDateTimeChangedListener.onDateTimeChanged(this,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH));
		}
	}
}
