/*
 * Tests settings: SettingsActivity opens the index for Type 0 and a page for Types 1 to 6, and in
 * the lite build the premium preferences are locked. The clear buttons ask in an AlertDialog
 * before clearing, the location zip is checked against the database, and the tablet shows the
 * categories and a page side by side in SettingsMultiActivity. The About banner holds an ad.
 * Dialogs are answered through answer, which clicks a button, idles, and resets ShadowDialog so
 * the next lookup finds the next dialog.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.AdView;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.phone.AboutActivity;
import com.raltenor.uszipcode.lite.phone.SettingsActivity;
import com.raltenor.uszipcode.lite.tablet.SettingsMultiActivity;
import com.raltenor.uszipcode.lite.ui.SettingFragment;
import com.raltenor.uszipcode.lite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Context app;

	@Before
	public void setUp() {
		app = Device.started();
	}

	private static SettingsActivity page(Context context, int type) {
		// The Type extra picks the screen: 0 is the index with the clear buttons, and 1 to 6 are
		// pages. Idling runs the work posted during setup.
		SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(context, SettingsActivity.class).putExtra("Type", type)).setup().get();
		Device.idle();
		return page;
	}

	private static void assertLocked(Preference pref) {
		// A locked preference is disabled, and its summary reads "Premium version".
		assertFalse(pref.isEnabled());
		assertEquals("Premium version", pref.getSummary());
	}

	@Test
	public void indexOpensEachPageWithThePremiumItemsLocked() {
		SettingsActivity index = page(app, 0);
		assertEquals(View.VISIBLE, index.findViewById(R.id.pnlButtons).getVisibility());
		ListView categories = index.getListView();
		assertEquals(6, categories.getCount());
		for (int i = 0; i < 6; i++) {
			categories.performItemClick(null, i, i);
			// Clicking category i starts the page for Type i + 1.
			assertEquals(i + 1, shadowOf(index).getNextStartedActivity().getIntExtra("Type", 0));
		}
		// Row type - 1 lists the keys that must be locked on that page; page 5 has none, and its
		// LocZipcode stays enabled.
		String[][] locked = { { "ShowFilterBar", "SortBarDefault" }, { "NearMeView" }, { "FullSuggest", "FullSearch" },
				{ "EmailType", "EmailExtra" }, {}, { "ZipBorder", "LocIcon" } };
		for (int type = 1; type <= 6; type++) {
			SettingsActivity page = page(app, type);
			for (String key : locked[type - 1]) assertLocked(page.findPreference(key));
		}
		assertTrue(page(app, 5).findPreference("LocZipcode").isEnabled());
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog's button is clicked, and idling lets the chosen action finish before
		// the check.
		dialog.getButton(button).performClick();
		Device.idle();
		// Reset forgets the shown dialogs, so the next getLatestAlertDialog sees only a dialog
		// opened after this answer.
		ShadowDialog.reset();
	}

	@Test
	public void buttonsAskFirstThenClearHistoryFavoritesAndSettings() {
		// One history entry, one favorite and a non-default DistanceUnit give each clear button
		// something to remove.
		DBManager db = new DBManager();
		db.SetRecent(app, 1);
		db.SetFavorite(app, 2, 1);
		Util.setSharedString(app, "DistanceUnit", "2");
		SettingsActivity index = page(app, 0);
		// These condition strings are passed to GetICDList to select history rows (a view date
		// set) and favorite rows.
		String history = "   not viewdate is null  ";
		String favorites = "favorite=1";

		index.onClearHistoryClick(null);
		// A negative answer keeps the one history row; the positive answer below removes it.
		// Settings follow the same rule: a negative answer keeps "2", and a positive one brings
		// back the default "1".
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, db.GetICDList(app, history, null, DBManager.SourceType.History, false, 0, false, 0, 0, 0).size());
		index.onClearHistoryClick(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.GetICDList(app, history, null, DBManager.SourceType.History, false, 0, false, 0, 0, 0).size());

		index.onClearFavoritesClick(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.GetICDList(app, favorites, null, DBManager.SourceType.Favorites, false, 0, false, 0, 0, 0).size());

		index.onClearSettingsClick(null);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", Util.getSharedString(app, "DistanceUnit", null));
		index.onClearSettingsClick(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", Util.getSharedString(app, "DistanceUnit", null));
	}

	/** Taps the zip field in the page's list, types zip and presses OK. */
	private static void enterZip(ListView list, Preference field, String zip) {
		for (int i = 0; i < list.getCount(); i++) {
			// The field is found among the list's items by identity and clicked, which opens its
			// edit dialog.
			if (list.getItemAtPosition(i) == field) list.performItemClick(null, i, i);
		}
		((EditTextPreference) field).getEditText().setText(zip);
		((AlertDialog) ((EditTextPreference) field).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The text is typed and OK is pressed; idling lets the zip check finish before the stored
		// values are read.
		Device.idle();
	}

	/** A known zip stores its coordinates; an unknown one puts back 10009 and its coordinates. */
	private void assertZipChecked(ListView list, Preference field) {
		// A known zip stores its latitude and longitude as strings: 02108 gives 42.3576 and
		// -71.0684.
		enterZip(list, field, "02108");
		assertEquals("42.3576", Util.getSharedString(app, "LocZipcodeLat", null));
		assertEquals("-71.0684", Util.getSharedString(app, "LocZipcodeLng", null));

		// An unknown zip shows "Invalid zip code 99999 !" and puts back 10009 with 40.727093 and
		// -73.97864.
		enterZip(list, field, "99999");
		assertEquals("10009", Util.getSharedString(app, "LocZipcode", null));
		assertEquals("Invalid zip code 99999 !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("40.727093", Util.getSharedString(app, "LocZipcodeLat", null));
		assertEquals("-73.97864", Util.getSharedString(app, "LocZipcodeLng", null));
	}

	@Test
	public void locationZipIsCheckedAgainstTheDatabase() {
		SettingsActivity page = page(app, 5);
		assertZipChecked(page.getListView(), page.findPreference("LocZipcode"));

		// After 94103 is stored and location services are off, a near list built with Type 0,
		// Condition 1=1 and DistanceCondition true puts 94103 first, so the stored zip serves as
		// the location.
		enterZip(page.getListView(), page.findPreference("LocZipcode"), "94103");
		Util.setSharedBoolean(app, "LocationServices", false);
		ListView near = Robolectric.buildActivity(com.raltenor.uszipcode.lite.phone.ICDListActivity.class,
				new Intent().putExtra("Type", 0).putExtra("Condition", "1=1").putExtra("DistanceCondition", true))
				.setup().get().findViewById(android.R.id.list);
		assertEquals("94103", ((ICD) near.getItemAtPosition(0)).LocationCode);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletLocationZipIsCheckedAsOnThePhone() {
		SettingsMultiActivity settings = Robolectric.buildActivity(SettingsMultiActivity.class).setup().get();
		// The category list sits in ICDListFragment and the page in ICDViewerFragment; clicking
		// category 4 shows the page with LocZipcode, which the phone opens as Type 5.
		SettingFragment list = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.ICDListFragment);
		PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.ICDViewerFragment);
		list.getListView().performItemClick(null, 4, 4);
		Device.idle();
		assertZipChecked(page.getView().findViewById(android.R.id.list), page.findPreference("LocZipcode"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsTheCategoriesBesideThePage() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// On xlarge, goSettings starts SettingsMultiActivity, and its first page has ShowFilterBar
		// locked.
		Util.goSettings(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsMultiActivity.class.getName(), next.getComponent().getClassName());
		SettingsMultiActivity settings = Robolectric.buildActivity(SettingsMultiActivity.class, next).setup().get();
		Device.idle();
		SettingFragment list = (SettingFragment) settings.getFragmentManager().findFragmentById(R.id.ICDListFragment);
		PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.ICDViewerFragment);
		assertLocked(page.findPreference("ShowFilterBar"));

		// Clicking category 5 replaces the page in the same fragment, so ShowFilterBar is gone and
		// ZipBorder is shown locked.
		list.getListView().performItemClick(null, 5, 5);
		assertNull(page.findPreference("ShowFilterBar"));
		assertLocked(page.findPreference("ZipBorder"));

		Util.setSharedString(app, "DistanceUnit", "2");
		// Clear settings brings the first page back before the dialog is answered; the positive
		// answer then restores DistanceUnit "1".
		settings.onClearSettingsClick(null);
		assertLocked(page.findPreference("ShowFilterBar"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", Util.getSharedString(app, "DistanceUnit", null));
	}

	@Test
	public void aboutShowsTheAppWithTheLiteBanner() {
		// The Title extra becomes the action bar title, and the banner holds one AdView that is
		// 320 dp wide, converted to pixels by the screen density.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				new Intent().putExtra("Title", "About")).setup().get();
		assertEquals("About", about.getActionBar().getTitle());
		ViewGroup banner = about.findViewById(R.id.adlinearLayout);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		float dp = about.getResources().getDisplayMetrics().density;
		assertEquals((int) (320 * dp), banner.getChildAt(0).getLayoutParams().width);
	}
}
