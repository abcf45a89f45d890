package com.raltenor.uszipcode.lite.util;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * Sets the title and colour of an activity's platform action bar. Does nothing where the window
 * has no action bar.
 */
public class ActivityHelper {
	private final Activity mActivity;

	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void setupActionBar(CharSequence title, int color) {
		setActionBarTitle(title);
		setActionBarColor(color);
	}

	public void setActionBarTitle(CharSequence title) {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) actionBar.setTitle(title);
	}

	public void setActionBarColor(int color) {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	/** A screen below the home screen: the bar's home button goes up. */
	public void setupSubActivity() {
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/** The settings index: its home button goes up to the home screen too. */
	public void setupHomeActivity() {
		setupSubActivity();
	}
}
