/*
 * Platform checks: isHoneycomb tests the SDK level, and isHoneycombTablet also requires the screen
 * size bits to be at least extra large.
 */
package com.raltenor.uszipcode.lite.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UIUtils {

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** Honeycomb or later on an extra large screen. */
	public static boolean isHoneycombTablet(Context context) {
		return isHoneycomb() && (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
