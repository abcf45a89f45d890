/*
 * Tablet settings index: it lists six page titles with the first one checked. A pick replaces the
 * viewer's preferences with that page's XML. Outside the full version, it then disables and
 * relabels that page's premium keys.
 */
package com.raltenor.uszipcode.lite.ui;

import android.app.ListFragment;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.util.Util;

/**
 * The tablet's list of settings pages. A pick loads that page into the viewer, with the premium
 * items locked in the lite version as SettingsActivity locks them.
 */
public class SettingFragment extends ListFragment {
	/**
	 * PAGES, PAGE_XML and PREMIUM_KEYS run in parallel by list position. For example, position 1
	 * shows "Near Me Settings", loads settings_nearme and locks NearMeView, while Location
	 * Settings locks nothing.
	 */
	private static final String[] PAGES = { "General Settings", "Near Me Settings", "Search Options",
			"Share settings", "Location Settings", "Map Settings" };
	private static final int[] PAGE_XML = { R.xml.settings_general, R.xml.settings_nearme,
			R.xml.settings_search, R.xml.settings_export, R.xml.settings_location, R.xml.settings_map };
	private static final String[][] PREMIUM_KEYS = { { "ShowFilterBar", "SortBarDefault" }, { "NearMeView" },
			{ "FullSuggest", "FullSearch" }, { "EmailType", "EmailExtra" }, {}, { "ZipBorder", "LocIcon" } };

	private SettingDetailFragment mViewer;

	/**
	 * This must be called before the first click, since onListItemClick uses the viewer without a
	 * null check.
	 */
	public void SetViewer(SettingDetailFragment viewer) {
		mViewer = viewer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, PAGES));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(0, true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mViewer.getPreferenceScreen().removeAll();
		mViewer.addPreferencesFromResource(PAGE_XML[position]);
		if (!Util.ISFullversion(getActivity())) {
			for (String key : PREMIUM_KEYS[position]) {
				// Every listed key must exist in that page's XML, or findPreference returns null
				// here.
				Preference pref = mViewer.findPreference(key);
				pref.setEnabled(false);
				pref.setSummary("Premium version");
			}
		}
	}
}
