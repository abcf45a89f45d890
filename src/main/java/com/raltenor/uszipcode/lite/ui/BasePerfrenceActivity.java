/*
 * Base for the PreferenceActivity settings screens; it gives each one an ActivityHelper bound to
 * itself.
 */
package com.raltenor.uszipcode.lite.ui;

import android.preference.PreferenceActivity;

import com.raltenor.uszipcode.lite.util.ActivityHelper;

/**
 * Base of the phone settings screens.
 */
public abstract class BasePerfrenceActivity extends PreferenceActivity {
	/**
	 * The helper only keeps this activity; the action bar is looked up on each call.
	 */
	private final ActivityHelper mActivityHelper = new ActivityHelper(this);

	public ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}
}
