package com.raltenor.uszipcode.lite.ui;

import android.app.Activity;

import com.raltenor.uszipcode.lite.util.ActivityHelper;

/**
 * Base of the tablet screens that host platform fragments.
 */
public abstract class BaseTabletActivity extends Activity {
	private final ActivityHelper mActivityHelper = new ActivityHelper(this);

	public ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}
}
