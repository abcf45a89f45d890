/*
 * Robolectric tests that open the zip list through search, favorites and history intents, pick
 * rows into the details viewer, and check what each screen shows and records. Most tests use pick
 * to turn a list click into a started viewer, then read the viewer's detail rows, page label, map
 * overlays or share intent. Favorites and history are checked by reopening the list with Type 2 or
 * Type 1 after an action. The last test runs with the xlarge qualifier, where the list activity
 * shows the picked zip itself.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.phone.ICDHelpActivity;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDViewerActivity;
import com.raltenor.uszipcode.lite.util.Util;
import com.raltenor.uszipcode.map.MyItemizedOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/**
	 * Set before each test from Device.started(); explicit intents to the list use it as their
	 * package context.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = Device.started();
	}

	/**
	 * setup() creates, starts and resumes the activity with the given intent, and Device.idle()
	 * follows so the list is read only after that call.
	 */
	private static ICDListActivity open(Intent intent) {
		ICDListActivity list = Robolectric.buildActivity(ICDListActivity.class, intent).setup().get();
		Device.idle();
		return list;
	}

	private ICDListActivity search(String query) {
		// "query" is the same key as SearchManager.QUERY, so the list reads it as a real search
		// would.
		return open(new Intent(Intent.ACTION_SEARCH).putExtra("query", query));
	}

	private ICDListActivity favorites() {
		// Type 2 gives the favorites list, and the tests use Type 1 for the viewing history.
		return open(new Intent(app, ICDListActivity.class).putExtra("Type", 2));
	}

	/**
	 * Collects each adapter item's LocationCode in adapter order, so assertions check the order as
	 * well as the contents.
	 */
	private static List<String> zips(ICDListActivity list) {
		ListAdapter adapter = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
		List<String> zips = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) zips.add(((ICD) adapter.getItem(i)).LocationCode);
		return zips;
	}

	/** Picks a row of the list on a phone and opens the details it starts. */
	private static ICDViewerActivity pick(ICDListActivity list, int row) {
		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, row, row);
		// Robolectric records the intent but does not launch it, so the viewer is built by hand
		// from that intent after checking its target class.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ICDViewerActivity.class.getName(), next.getComponent().getClassName());
		ICDViewerActivity viewer = Robolectric.buildActivity(ICDViewerActivity.class, next).setup().get();
		Device.idle();
		return viewer;
	}

	/**
	 * Reads every adapter position, shown or not; String.valueOf turns a null item into "null"
	 * rather than throwing.
	 */
	private static List<String> details(Activity viewer) {
		ListView list = viewer.findViewById(R.id.listviewdetails);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) rows.add(String.valueOf(list.getItemAtPosition(i)));
		return rows;
	}

	@Test
	public void pickedRowShowsItsDetailsAndMapAndIsRecorded() {
		// With no location fix the details have four rows: an Address header and three rows after
		// it.
		ICDListActivity list = search("10009");
		ICDViewerActivity viewer = pick(list, 0);
		assertEquals("10009", viewer.getActionBar().getTitle());
		assertEquals("1 of 1", ((TextView) viewer.findViewById(R.id.lblPages)).getText().toString());
		List<String> rows = details(viewer);
		assertEquals("Address", rows.get(0));
		assertEquals(4, rows.size());
		assertTrue(rows.get(1).contains("New York"));
		MapView map = viewer.findViewById(R.id.Mapview);
		assertEquals("10009", ((MyItemizedOverlay) map.getOverlays().get(0)).getItem(0).getTitle());

		// The fix is given before the second pick, so the new viewer adds a fifth row with
		// Distance and a second map overlay.
		Device.gpsFix(40.7584, -73.9680);
		ICDViewerActivity located = pick(list, 0);
		assertTrue(details(located).get(4).contains("Distance"));
		assertEquals(2, ((MapView) located.findViewById(R.id.Mapview)).getOverlays().size());

		// 10009 was viewed twice but appears once in the history.
		assertEquals(List.of("10009"), zips(open(new Intent(app, ICDListActivity.class).putExtra("Type", 1))));
	}

	@Test
	public void pagesStepThroughTheListAndWrap() {
		// Search "1001" yields seven zips: prev from the first wraps to 7 of 7, and two nexts go 7
		// to 1 to 2.
		ICDViewerActivity viewer = pick(search("1001"), 0);
		TextView pages = viewer.findViewById(R.id.lblPages);
		viewer.findViewById(R.id.btn_prev_page).performClick();
		assertEquals("7 of 7", pages.getText().toString());
		viewer.findViewById(R.id.btn_next_page).performClick();
		viewer.findViewById(R.id.btn_next_page).performClick();
		assertEquals("2 of 7", pages.getText().toString());
	}

	@Test
	public void detailRowOpensItsHelp() {
		ICDViewerActivity viewer = pick(search("10009"), 0);
		ListView rows = viewer.findViewById(R.id.listviewdetails);
		// Position 2 is the County row, so its help screen has County as its title and the row's
		// value as its subtitle.
		rows.performItemClick(null, 2, 2);
		Intent help = shadowOf(viewer).getNextStartedActivity();
		ICDHelpActivity screen = Robolectric.buildActivity(ICDHelpActivity.class, help).setup().get();
		assertEquals("County", ((TextView) screen.findViewById(R.id.session_title)).getText().toString());
		assertEquals("New York", ((TextView) screen.findViewById(R.id.session_subtitle)).getText().toString());
		assertEquals("County Name", ((TextView) screen.findViewById(R.id.lblTitle)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.data)).getText().toString().startsWith("The county"));
	}

	@Test
	public void starTogglesTheFavoriteAndTheFavoritesList() {
		ICDListActivity list = search("1001");
		ICDViewerActivity viewer = pick(list, 0);
		String zip = viewer.getActionBar().getTitle().toString();
		viewer.findViewById(R.id.star_button).performClick();
		assertEquals(List.of(zip), zips(favorites()));
		ListView rows = list.findViewById(android.R.id.list);
		// The list opened before the star shows Favorite set to 1 on that row without being
		// reopened.
		assertEquals(1, ((ICD) rows.getItemAtPosition(0)).Favorite);

		ICDViewerActivity again = pick(favorites(), 0);
		// Pressing the star again from the favorites viewer clears the favorite, leaving the list
		// empty.
		again.findViewById(R.id.star_button).performClick();
		assertTrue(zips(favorites()).isEmpty());
	}

	@Test
	public void historyListsTheViewedZipsNewestFirst() throws InterruptedException {
		pick(search("00501"), 0);
		// The views are kept more than a second apart so that the newest-first order does not rest
		// on equal times.
		Thread.sleep(1100);
		pick(search("96813"), 0);
		Thread.sleep(1100);
		pick(search("10009"), 0);
		assertEquals(List.of("10009", "96813", "00501"), zips(open(new Intent(app, ICDListActivity.class).putExtra("Type", 1))));
	}

	/**
	 * Consumes the next started intent, so call it once per share; it expects a chooser wrapping a
	 * text/plain SEND.
	 */
	static String sharedText(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void longPressOffersViewShareAndFavorite() {
		ICDListActivity list = search("10009");
		ListView rows = list.findViewById(android.R.id.list);
		// Measuring and laying out the list gives row 0 a size, so a touch at (20, 20) falls on
		// it.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		long down = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Holding the press for two seconds of looper time goes past the long-press timeout before
		// the UP event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		Device.idle();
		// A long press starts nothing and adds nothing to the history; it only opens a popup of
		// three actions: view, share and favorite.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(zips(open(new Intent(app, ICDListActivity.class).putExtra("Type", 1))).isEmpty());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup actions = (ViewGroup) popup.getContentView();
		assertEquals(3, actions.getChildCount());

		actions.getChildAt(0).performClick();
		assertEquals(ICDViewerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		actions.getChildAt(1).performClick();
		assertTrue(sharedText(list).startsWith("Zip code: 10009"));
		actions.getChildAt(2).performClick();
		assertEquals(List.of("10009"), zips(favorites()));
		// The third action toggles, so a second click removes the favorite it added.
		actions.getChildAt(2).performClick();
		assertTrue(zips(favorites()).isEmpty());
	}

	@Test
	public void shareFollowsTheShareSettings() {
		ICDViewerActivity viewer = pick(search("10009"), 0);
		shadowOf(viewer).clickMenuItem(R.id.menu_share);
		String text = sharedText(viewer);
		// The default share text has state, county and city lines, but not the zip code type or
		// area code.
		assertTrue(text.contains("Zip code: 10009\nState: New York\nCounty: New York\nCity: New York\n"));
		assertFalse(text.contains("Zip code Type"));
		assertFalse(text.contains("Area Code"));

		// With the "EmailAddress" setting off, only the zip line is shared.
		Util.setSharedBoolean(viewer, "EmailAddress", false);
		shadowOf(viewer).clickMenuItem(R.id.menu_share);
		assertEquals("Zip code: 10009\n", sharedText(viewer));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletViewerActsOnTheZipPickedInItsOwnList() throws InterruptedException {
		// On xlarge the list activity shows the picked zip in its own viewer, so clicks do not
		// start another activity.
		ICDListActivity list = search("112");
		ListView rows = list.findViewById(android.R.id.list);
		Thread.sleep(1100);
		// The id argument is 0 here; the sleeps keep the two picks more than a second apart for
		// the history order.
		rows.performItemClick(null, zips(list).indexOf("11211"), 0);
		Thread.sleep(1100);
		rows.performItemClick(null, zips(list).indexOf("11201"), 0);
		assertEquals("11201", ((TextView) list.findViewById(R.id.session_title)).getText().toString());
		assertEquals(List.of("11201", "11211"), zips(open(new Intent(app, ICDListActivity.class).putExtra("Type", 1))).subList(0, 2));

		// The star acts on 11201, the zip last picked in this list.
		list.findViewById(R.id.star_button).performClick();
		assertEquals(1, ((ICD) rows.getItemAtPosition(zips(list).indexOf("11201"))).Favorite);
		// A fresh "1001" search shows its own zip, and its star favorites that one.
		search("1001").findViewById(R.id.star_button).performClick();
		ICDListActivity favorites = favorites();
		assertEquals(2, zips(favorites).size());
		String first = zips(favorites).get(0);
		// The favorites list opens on its first zip, paged as 1 of 2.
		assertEquals(first, ((TextView) favorites.findViewById(R.id.session_title)).getText().toString());
		assertEquals("1 of 2", ((TextView) favorites.findViewById(R.id.lblPages)).getText().toString());
	}
}
