package com.raltenor.uszipcode.lite.ui;

import android.support.v4.app.FragmentActivity;

import com.raltenor.uszipcode.lite.util.ActivityHelper;

/**
 * Base of the screens that host support fragments.
 */
public abstract class BaseActivity extends FragmentActivity {
	private final ActivityHelper mActivityHelper = new ActivityHelper(this);

	public ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}
}
