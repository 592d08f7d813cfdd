/*
 * Looks up an id resource by name in the app's own package at runtime.
 */
package com.evnotix.sellwineclient.util;

import android.content.Context;

public class ResUtiles {

	/** 按名字取id资源 */
	public static int getIdForName(Context context, String name) {
		// getIdentifier returns 0 when no resource has that name.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
