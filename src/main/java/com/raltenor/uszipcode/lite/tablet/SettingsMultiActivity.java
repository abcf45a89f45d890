/*
 * Shows the tablet settings as two fragments declared in the layout, a list and a detail pane,
 * with the detail pane starting on the general settings page. onCreate links the list to the
 * detail fragment and applies the same premium restrictions as the phone's general page. While the
 * screen is in front, each preference change goes to SettingsActivity.CheckLocZipcode, so this
 * screen shares the phone screen's zip check and its static re-entry flag. Restoring defaults
 * rebuilds the detail pane on the general page.
 */
package com.raltenor.uszipcode.lite.tablet;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.phone.SettingsActivity;
import com.raltenor.uszipcode.lite.ui.BaseTabletActivity;
import com.raltenor.uszipcode.lite.ui.SettingDetailFragment;
import com.raltenor.uszipcode.lite.ui.SettingFragment;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.Util;

public class SettingsMultiActivity extends BaseTabletActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Kept for the two fragment lookups in onCreate.
	 */
	private FragmentManager mFragmentManager;

	private SettingFragment settingFragment;
	private SettingDetailFragment settingdetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_setting);
		AnalyticsUtils.getInstance(this).trackPageView("/SettingsMultiView");
		getActivityHelper().setupActionBar(
				"Settings",			0xFFFFCF53);
		Util.LoadAds(SettingsMultiActivity.this);
		
		mFragmentManager = getFragmentManager();
		
		// Both fragments must be in activity_multi_setting under these ids and with these types;
		// otherwise the casts or the SetViewer call below fail.
		settingFragment = (SettingFragment) mFragmentManager
				.findFragmentById(R.id.ICDListFragment);
		settingdetailFragment= (SettingDetailFragment) mFragmentManager
				.findFragmentById(R.id.ICDViewerFragment);
		
		// Runs after both lookups, since it needs the detail fragment instance.
		settingFragment.SetViewer(settingdetailFragment);
		
		// Clearing first leaves the pane with the general page alone, instead of appending it to
		// preferences already present.
		settingdetailFragment.getPreferenceScreen().removeAll();
		settingdetailFragment.addPreferencesFromResource(R.xml.settings_general);
		// Uses the same keys and summary as the phone's Type 1 page, so both screens restrict the
		// same options.
		if (!Util.ISFullversion(this)) {
			CheckBoxPreference pref = (CheckBoxPreference) settingdetailFragment.findPreference("ShowFilterBar");
			pref.setEnabled(false);
			pref.setSummary("Premium version");

			ListPreference lpref = (ListPreference) settingdetailFragment.findPreference("SortBarDefault");
			lpref.setEnabled(false);
			lpref.setSummary("Premium version");
		}
	}
	
	/**
	 * As on the phone, the stored location zip is checked only while this screen is in front.
	 */
	@Override
	public void onPause() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Uses the phone activity's static check and passes this activity as the context for the
		// database lookup and any error dialog.
		SettingsActivity.CheckLocZipcode(this, sp, key);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the menu that the base class filled be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Public with one View parameter, the form a layout's android:onClick attribute calls.
	 */
	public void onClearHistoryClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "ClearHistory",0);
		DBManager.ClearHistory(this, true);
	}
	
	public void onClearFavoritesClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "ClearFavorites",0);
		DBManager.ClearFavorites(this, true);
	}
	
	public void onClearSettingsClick(View v) {
		AnalyticsUtils.getInstance(this).trackEvent("Settings", "Click", "RestoreDefaultSettings",0);
		Util.ClearSettings(this);
		
		// After the reset, the detail pane is rebuilt on the general page, whatever page it showed
		// before, so its preferences are created anew from the cleared values.
		settingdetailFragment.getPreferenceScreen().removeAll();
		settingdetailFragment.addPreferencesFromResource(R.xml.settings_general);
		if (!Util.ISFullversion(this)) {
			CheckBoxPreference pref = (CheckBoxPreference) settingdetailFragment.findPreference("ShowFilterBar");
			pref.setEnabled(false);
			pref.setSummary("Premium version");

			ListPreference lpref = (ListPreference) settingdetailFragment.findPreference("SortBarDefault");
			lpref.setEnabled(false);
			lpref.setSummary("Premium version");
		}
	}

}
