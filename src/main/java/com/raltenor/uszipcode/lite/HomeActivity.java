/*
 * Launcher screen: onCreate runs the settings check, the database check and the ad load in turn,
 * then asks for location access if fine location is not yet granted. Each click handler passes the
 * activity to one Util navigation method.
 */
package com.raltenor.uszipcode.lite;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.raltenor.uszipcode.lite.ui.BaseActivity;
import com.raltenor.uszipcode.lite.util.Util;

/**
 * The launcher screen: sets the first-run defaults, installs the database and leads to each screen.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Util.CheckInitSettings(this);
		Util.CheckDatabaseFiles(this);
		Util.LoadAds(this);
		// Only fine location is checked, but fine and coarse are asked for together in one
		// request, with request code 0.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
		}
	}

	public void onNearMeClick(View v) {
		Util.goBrowse(this);
	}

	public void onSearchClick(View v) {
		Util.goSearch(this);
	}

	public void onFavoritesClick(View v) {
		Util.goFavorites(this);
	}

	public void onHistoryClick(View v) {
		Util.goHistory(this);
	}

	public void onSettingsClick(View v) {
		Util.goSettings(this);
	}

	public void onAboutClick(View v) {
		Util.goAbout(this);
	}
}
