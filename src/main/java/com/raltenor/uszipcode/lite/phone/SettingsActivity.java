/*
 * Serves both the root settings menu and each settings sub-page from one activity class. A click
 * on a root entry starts this same class again with a "Type" number and a title in the Intent.
 * onCreate uses that number to load one preference XML and set the action bar, and outside the
 * full version it disables some preferences with a "Premium version" summary. While in front it
 * passes each change of the default shared preferences to CheckLocZipcode, which the tablet
 * settings screen also calls. A static flag shared by every caller keeps that check from
 * re-entering itself.
 */
package com.raltenor.uszipcode.lite.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.ui.BasePerfrenceActivity;
import com.raltenor.uszipcode.lite.util.AnalyticsUtils;
import com.raltenor.uszipcode.lite.util.Util;

import java.util.List;

public class SettingsActivity extends BasePerfrenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set while CheckLocZipcode runs and cleared at its end. Being static, it is shared by every
	 * instance of this activity and by the tablet screen that calls the same method.
	 */
	private static boolean IsUpdating = false;

	@Override
	public void onPause() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Pairs with the registration in onResume, so changes made while another screen is in
		// front are not checked here.
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen prefScreen,
			Preference pref) {
		// The base result is ignored; the return value reports only whether one of the keys below
		// matched.
		super.onPreferenceTreeClick(prefScreen, pref);
		boolean hasHandled = true;

		
		// Each root key opens a new instance of this same activity, and its Type extra (1 to 6)
		// selects the page that onCreate builds. For example, "settings_search" gives Type 3 and
		// the search preferences.
		if (pref.getKey().equals("settings_general")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "General Settings");
			intent.putExtra("Type", 1);
			startActivity(intent);
			
		} else if (pref.getKey().equals("settings_nearme")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "Near Me Settings");
			intent.putExtra("Type", 2);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_search")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "Search Options");
			intent.putExtra("Type", 3);
			startActivity(intent);
		}else if (pref.getKey().equals("settings_export")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "ICD Viewer settings");
			intent.putExtra("Type", 4);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_location")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "Location Settings");
			intent.putExtra("Type", 5);
			startActivity(intent);
		} else if (pref.getKey().equals("settings_map")) {
			Intent intent; 
			intent=new Intent(SettingsActivity.this, SettingsActivity.class);
			intent.putExtra("Title", "Map Settings");
			intent.putExtra("Type", 6);
			startActivity(intent);
		} else {
			// Any other key returns false, including each preference on a sub-page.
			hasHandled = false;
		}


		return hasHandled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Util.LoadAds(SettingsActivity.this);
		int Type;
		// A launch without the extra reads 0 and falls to the final branch, the root menu.
		Type=this.getIntent().getIntExtra("Type", 0);
		if (Type==1){
			AnalyticsUtils.getInstance(this).trackPageView("/SingleGeneralSettings");
			addPreferencesFromResource(R.xml.settings_general);
			getActivityHelper().setupActionBar("General settings",
					0xFFA4C639);
			// The keys looked up below must exist in the XML just loaded, with the cast types; a
			// null or a different type from findPreference would make these lines throw.
			if (!Util.ISFullversion(this)) {
				CheckBoxPreference pref = (CheckBoxPreference) findPreference("ShowFilterBar");
				pref.setEnabled(false);
				pref.setSummary("Premium version");

				ListPreference lpref = (ListPreference) findPreference("SortBarDefault");
				lpref.setEnabled(false);
				lpref.setSummary("Premium version");
			}
		}else if (Type==2){
			AnalyticsUtils.getInstance(this).trackPageView("/SingleListSettings");
			addPreferencesFromResource(R.xml.settings_nearme);
			getActivityHelper().setupActionBar("Near Me settings",
					0xFFA4C639);
			if (!Util.ISFullversion(this)) {
				ListPreference lpref = (ListPreference) findPreference("NearMeView");
				lpref.setEnabled(false);
				lpref.setSummary("Premium version");
			}
		}else if (Type==3){
			addPreferencesFromResource(R.xml.settings_search);
			AnalyticsUtils.getInstance(this).trackPageView("/SingleSearchSettings");
			getActivityHelper().setupActionBar("Search options",
					0xFFA4C639);
			if (!Util.ISFullversion(this)) {

				CheckBoxPreference pref = (CheckBoxPreference) findPreference("FullSuggest");
				pref.setEnabled(false);
				pref.setSummary("Premium version");

				pref = (CheckBoxPreference) findPreference("FullSearch");
				pref.setEnabled(false);
				pref.setSummary("Premium version");
				
				}
		}else if (Type==5){
			addPreferencesFromResource(R.xml.settings_location);
			AnalyticsUtils.getInstance(this).trackPageView("/SingleViewerSettings");
				getActivityHelper().setupActionBar("Location settings",
							0xFFA4C639);
			Util.ISFullversion(this);
			
		}else if (Type==4){
			addPreferencesFromResource(R.xml.settings_export);
			AnalyticsUtils.getInstance(this).trackPageView("/SingleExportSettings");
			getActivityHelper().setupActionBar("Share settings",
					0xFFA4C639);
			if (!Util.ISFullversion(this)) {
				CheckBoxPreference pref = (CheckBoxPreference) findPreference("EmailType");
				pref.setEnabled(false);
				pref.setSummary("Premium version");
				
				pref = (CheckBoxPreference) findPreference("EmailExtra");
				pref.setEnabled(false);
				pref.setSummary("Premium version");
			}
			
		}else if (Type==6){
			AnalyticsUtils.getInstance(this).trackPageView("/SingleMapSettings");
			addPreferencesFromResource(R.xml.settings_map);
			getActivityHelper().setupActionBar("Map settings",
					0xFFA4C639);
			if (!Util.ISFullversion(this)) {
				CheckBoxPreference pref = (CheckBoxPreference) findPreference("ZipBorder");
				pref.setEnabled(false);
				pref.setSummary("Premium version");
				
				ListPreference lpref = (ListPreference) findPreference("LocIcon");
				lpref.setEnabled(false);
				lpref.setSummary("Premium version");
			}
		}else {
			AnalyticsUtils.getInstance(this).trackPageView("/SingleMainSettings");
			getActivityHelper().setupActionBar("Settings",
					0xFFA4C639);
			findViewById(R.id.pnlButtons).setVisibility(View.VISIBLE);
			addPreferencesFromResource(R.xml.settings);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupHomeActivity();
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
	 * Public with a single View parameter, the form Android calls for a layout's android:onClick
	 * attribute. The analytics event is sent before the data is cleared.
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
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp,
			String key) {
		// Every change is passed on; CheckLocZipcode itself ignores keys other than "LocZipcode".
		CheckLocZipcode(this, sp, key);
	}

	/**
	 * Checks a newly entered "LocZipcode" against the database. An unknown zip is replaced with the
	 * default zip and its coordinates and reported in a dialog. A known zip has its coordinates
	 * cached under "LocZipcodeLat" and "LocZipcodeLng". The tablet settings screen runs it too.
	 */
	public static void CheckLocZipcode(Activity context, SharedPreferences sp,
			String key) {
		// The flag makes a nested call skip, such as the listener firing again for the
		// "LocZipcode" write below while this call is still running.
		if (key.equals("LocZipcode") && IsUpdating==false){
			List<ICD> result;
			IsUpdating=true;
			// null comes back when the key has no stored value, and it is still passed to the
			// lookup.
			String value=sp.getString(key, null);
			result = DBManager.GetZipcode(context, value);
			// An empty result means the entered value is unknown. For example, an entry of "abc"
			// with no match stores the fallback values and shows "Invalid zip code abc !".
			if (result.size()==0){
				SharedPreferences.Editor editor = sp.edit();
				// The zip and its two coordinates go through one editor, so the cached coordinates
				// match the stored zip.
				editor.putString("LocZipcode", "10009");
				editor.putString("LocZipcodeLat", "40.727093");
				editor.putString("LocZipcodeLng", "-73.97864");
				// apply() updates the in-memory values at once and writes them to disk in the
				// background.
				editor.apply();
				AlertDialog ad = new AlertDialog.Builder(context).create();  
		        ad.setTitle("Validation Error");  
			    ad.setMessage("Invalid zip code " +value +" !");
			    // The only button closes the dialog and changes nothing else.
			    ad.setButton("OK", new DialogInterface.OnClickListener() {  
		    	      public void onClick(DialogInterface dialog, int which) {  
		    	          dialog.dismiss();                      
		    	        }  
		    	 }); 
			    ad.show();
			}else {
				// With several matches, the first row supplies the coordinates, and the entered
				// zip stays as typed.
				ICD current = result.get(0);
				// Coordinates are stored as text through Double.toString, so 40.727093 becomes
				// "40.727093", the same string form the fallback branch uses.
				Util.setSharedString(context, "LocZipcodeLat", Double.toString(current.Lat));
				Util.setSharedString(context, "LocZipcodeLng", Double.toString(current.Lng));
			}
			// Cleared when the method reaches this line, so later LocZipcode changes are checked
			// again.
			IsUpdating=false;
		}
		
	}

}
