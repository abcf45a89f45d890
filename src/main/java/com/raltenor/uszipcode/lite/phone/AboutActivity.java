/*
 * About screen: it shows its layout, logs the page view, titles and colours the action bar, and
 * loads ads. After creation it turns the bar's home button into an up button.
 */
package com.raltenor.uszipcode.lite.phone;

import android.os.Bundle;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.ui.BaseActivity;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.Util;

/**
 * What the app is and where its data comes from.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AnalyticsUtils.getInstance(this).trackPageView("/About");
		// The bar title is the caller's "Title" extra, so a launch without that extra gives a null
		// title.
		getActivityHelper().setupActionBar(getIntent().getStringExtra("Title"), 0xFFFFCF53);
		Util.LoadAds(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}
