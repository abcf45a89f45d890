/*
 * Tests Near Me: a category picked on ICDNearMECategoryActivity starts ICDListActivity, which
 * shows a progress bar until a location arrives, then lists and maps the zip codes nearest first.
 * Each test starts from Device.started, so defaults are set and background tasks run inline, and
 * Device.gpsFix sends a fix and idles the main looper so the list is filled before it is read.
 * Preferences written before a category is opened (list limit, location services, stored zip)
 * decide where the list looks and how long it is. On xlarge, a row or balloon tap starts another
 * list with the viewer; on a phone, a balloon tap starts ICDViewerActivity.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDNearMECategoryActivity;
import com.raltenor.uszipcode.lite.phone.ICDViewerActivity;
import com.raltenor.uszipcode.lite.util.Util;
import com.raltenor.uszipcode.map.MyItemizedOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NearMeTest {
	/**
	 * Application context from Device.started, used to write shared preferences before a screen
	 * opens.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = Device.started();
	}

	/** Opens Near Me, picks a category, and returns the list it opens. */
	private ICDListActivity openCategory(String name) {
		// Items are matched by their toString text, and a match is clicked as a real row would be,
		// so the category screen starts the list itself.
		ICDNearMECategoryActivity categories = Robolectric.setupActivity(ICDNearMECategoryActivity.class);
		ListView list = categories.findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().equals(name)) list.performItemClick(null, i, i);
		}
		Intent next = shadowOf(categories).getNextStartedActivity();
		// The list is built from the intent the category screen started, so its extras reach
		// ICDListActivity as they would on a device.
		return Robolectric.buildActivity(ICDListActivity.class, next).setup().get();
	}


	/**
	 * Rows are read through the list's adapter rather than its row views, so no measure or layout
	 * is needed.
	 */
	private static ListAdapter rows(ICDListActivity list) {
		return ((ListView) list.findViewById(android.R.id.list)).getAdapter();
	}

	@Test
	public void categoryListsItsZipsNearestFirstOnceLocated() {
		ICDListActivity list = openCategory("Standard zip codes");
		// Before any fix, the progress layout shows and the tab host is hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.progBarLayout).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.tabhost).getVisibility());

		// Once the fix arrives, the progress layout hides, the tab host shows, and each of the 22
		// rows is a Standard zip whose Border contains '#', with distance never falling from one
		// row to the next.
		Device.gpsFix(40.727093, -73.97864);
		assertEquals(View.GONE, list.findViewById(R.id.progBarLayout).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tabhost).getVisibility());
		ListAdapter rows = rows(list);
		assertEquals(22, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			ICD icd = (ICD) rows.getItem(i);
			assertEquals("Standard", icd.ZipTypeName);
			assertTrue(icd.Border.contains("#"));
			if (i > 0) assertTrue(((ICD) rows.getItem(i - 1)).distance <= icd.distance);
		}
		TabHost tabs = list.findViewById(R.id.tabhost);
		// The first tab, tab_test1, holds the list; tab_test2 is the map that tapMarkerBalloon
		// selects by index 1.
		assertEquals("tab_test1", tabs.getCurrentTabTag());
		assertNotNull(shadowOf(tabs).getSpecByTag("tab_test2"));
	}

	@Test
	public void listLimitKeepsTheNearest() {
		// The limit is stored as a string; with "5", only five rows remain, and the nearest to the
		// fix, 11211, comes first.
		Util.setSharedString(app, "NearMeListLimit", "5");
		ICDListActivity list = openCategory("All zip codes");
		Device.gpsFix(40.7093, -73.9565);
		ListAdapter rows = rows(list);
		assertEquals(5, rows.getCount());
		assertEquals("11211", ((ICD) rows.getItem(0)).LocationCode);
	}

	@Test
	public void placeWithNothingNearListsNothing() {
		ICDListActivity list = openCategory("All zip codes");
		// A fix with no zip nearby gives an empty list, yet the tab host still shows, so the empty
		// list is a finished result and not a wait.
		Device.gpsFix(39.0, -98.0);
		assertEquals(0, rows(list).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tabhost).getVisibility());
	}

	@Test
	public void withoutLocationServicesTheStoredZipIsTheLocation() {
		// With LocationServices off, no fix is needed: the list uses the stored LocZipcodeLat and
		// LocZipcodeLng, and idling alone fills it, giving the single row 94103.
		Util.setSharedBoolean(app, "LocationServices", false);
		Util.setSharedString(app, "LocZipcodeLat", "37.7726");
		Util.setSharedString(app, "LocZipcodeLng", "-122.4099");
		ICDListActivity list = openCategory("All zip codes");
		Device.idle();
		assertEquals(1, rows(list).getCount());
		assertEquals("94103", ((ICD) rows(list).getItem(0)).LocationCode);

		// With LocUseZipcode off as well, the list has no location to use and stays empty.
		Util.setSharedBoolean(app, "LocUseZipcode", false);
		list = openCategory("All zip codes");
		Device.idle();
		assertEquals(0, rows(list).getCount());
	}

	/** Taps the map where the marker titled zip stands, then taps the balloon it opens. */
	private static void tapMarkerBalloon(ICDListActivity list, String zip) {
		((TabHost) list.findViewById(R.id.tabhost)).setCurrentTab(1);
		// The map is measured and laid out at 480 by 640 so its projection can turn a GeoPoint
		// into pixels.
		MapView map = list.findViewById(R.id.Mapview);
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 640);
		GeoPoint point = null;
		// Each overlay holds one item at index 0, and the one titled with the zip gives the point
		// to tap.
		for (Object overlay : map.getOverlays()) {
			OverlayItem item = ((MyItemizedOverlay) overlay).getItem(0);
			if (item.getTitle().equals(zip)) point = item.getPoint();
		}
		android.graphics.Point p = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap, 4 pixels above the point's
		// pixel; the balloon it opens is then found inside the map and clicked.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
		map.findViewById(R.id.balloon_inner_layout).performClick();
	}

	@Test
	public void mapShowsEachRowAndMyPlaceAndABalloonTapOpensTheZip() {
		ICDListActivity list = openCategory("Standard zip codes");
		Device.gpsFix(40.727093, -73.97864);
		MapView map = list.findViewById(R.id.Mapview);
		// Each row has its own overlay, and one more overlay comes first for the current location,
		// so 22 rows give 23 overlays.
		assertEquals(rows(list).getCount() + 1, map.getOverlays().size());
		assertEquals("Current Location", ((MyItemizedOverlay) map.getOverlays().get(0)).getItem(0).getTitle());

		// On a phone, the balloon for 11201 starts ICDViewerActivity, and that viewer's action bar
		// title is the zip.
		tapMarkerBalloon(list, "11201");
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(ICDViewerActivity.class.getName(), viewer.getComponent().getClassName());
		ICDViewerActivity details = Robolectric.buildActivity(ICDViewerActivity.class, viewer).setup().get();
		assertEquals("11201", details.getActionBar().getTitle());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletRowOrBalloonOpensTheListWithTheViewer() {
		ICDListActivity list = openCategory("Standard zip codes");
		Device.gpsFix(40.727093, -73.97864);
		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		ICDListActivity fromRow = Robolectric.buildActivity(ICDListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(((ICD) rows(list).getItem(2)).LocationCode, title(fromRow));
		ListView details = fromRow.findViewById(R.id.listviewdetails);
		assertTrue(String.valueOf(details.getItemAtPosition(4)).contains("Distance"));

		tapMarkerBalloon(list, "11201");
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ICDListActivity.class.getName(), next.getComponent().getClassName());
		ICDListActivity fromBalloon = Robolectric.buildActivity(ICDListActivity.class, next).setup().get();
		assertEquals("11201", title(fromBalloon));
		// A second, slightly moved fix must leave the list opened from the balloon on 11201.
		Device.gpsFix(40.7271, -73.9787);
		assertEquals("11201", title(fromBalloon));
	}

	/**
	 * Reads the session title text that the tablet list shows for the zip in its viewer.
	 */
	private static String title(ICDListActivity list) {
		return ((android.widget.TextView) list.findViewById(R.id.session_title)).getText().toString();
	}
}
