package com.raltenor.uszipcode.lite.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.raltenor.uszipcode.lite.R;

/**
 * The tablet's settings page pane. It starts on the general page; SettingFragment swaps the page.
 */
public class SettingDetailFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_general);
	}
}
