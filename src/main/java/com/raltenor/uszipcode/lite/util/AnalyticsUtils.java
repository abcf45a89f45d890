package com.raltenor.uszipcode.lite.util;

import android.content.Context;
import android.util.Log;

/**
 * Page views and events. No analytics service is used, so they go to the log.
 */
public class AnalyticsUtils {
	private static final String TAG = "AnalyticsUtils";
	private static AnalyticsUtils sInstance;

	public static synchronized AnalyticsUtils getInstance(Context context) {
		if (sInstance == null) sInstance = new AnalyticsUtils();
		return sInstance;
	}

	public void trackPageView(String path) {
		Log.d(TAG, "page " + path);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
