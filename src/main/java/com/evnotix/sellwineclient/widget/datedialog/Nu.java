/*
 * A NumberPicker subclass that recolours the selection divider as soon as it is built from a
 * layout with attributes.
 */
package com.evnotix.sellwineclient.widget.datedialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class Nu extends NumberPicker {

	public Nu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDatePickerDividerColor(this);
	}

	// Replaces the private selection divider drawable via reflection
	private void setDatePickerDividerColor(NumberPicker datePicker) {
		// Searches only NumberPicker's own declared fields, by name. If none is named
		// mSelectionDivider, the default divider stays. A failed set prints the stack trace and
		// leaves construction to continue.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(datePicker, new ColorDrawable(
							Color.parseColor("#32CD32")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
