package com.raltenor.uszipcode.lite.phone;

import android.os.Bundle;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.ui.BaseActivity;
import com.raltenor.uszipcode.lite.util.Util;

/**
 * The phone's ZIP details: hosts ICDViewerFragment, which reads the ZIP from this intent.
 */
public class ICDViewerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icdviewer);
		Util.LoadAds(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}
