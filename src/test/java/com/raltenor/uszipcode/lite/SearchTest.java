/*
 * Tests search: an ACTION_SEARCH intent carrying a query starts ICDListActivity, which loads
 * matching zip codes from the database, and the search helper idles the looper so the loaded rows
 * are in place. Rows are read from the adapter, and row views are read after measure and layout to
 * check the text each row shows, including distance text that appears once a GPS fix has arrived.
 * The suggestion content provider is queried directly, and a suggestion's intent data is followed
 * into a list and then a viewer. On xlarge, the viewer sits beside the list and must keep showing
 * the chosen zip through a fix and a re-sort.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Context app;

	@Before
	public void setUp() {
		app = Device.started();
	}

	private ICDListActivity search(String query) {
		// The intent is built the way the system search sends it; idling lets the background load
		// finish before rows are read.
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		ICDListActivity list = Robolectric.buildActivity(ICDListActivity.class, intent).setup().get();
		Device.idle();
		return list;
	}

	private static List<ICD> rows(ICDListActivity list) {
		// Copies the adapter's rows into a List so tests can use containsAll, get and size on
		// them.
		ListAdapter adapter = ((ListView) list.findViewById(android.R.id.list)).getAdapter();
		List<ICD> rows = new ArrayList<ICD>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add((ICD) adapter.getItem(i));
		return rows;
	}


	@Test
	public void searchListsPrefixMatchesWithDistanceOnceLocated() {
		// "1001" matches the seven zips that begin with it, and the action bar shows the query as
		// Search(1001).
		ICDListActivity list = search("1001");
		List<String> zips = new ArrayList<String>();
		for (ICD icd : rows(list)) zips.add(icd.LocationCode);
		assertEquals(7, zips.size());
		assertTrue(zips.containsAll(List.of("10010", "10011", "10012", "10013", "10014", "10016", "10017")));
		assertEquals("Search(1001)", list.getActionBar().getTitle());

		ListView view = list.findViewById(android.R.id.list);
		// measure(0, 0) uses unspecified specs; the tall layout lets getChildAt reach the row
		// views that are checked.
		view.measure(0, 0);
		view.layout(0, 0, 480, 2000);
		TextView data = view.getChildAt(0).findViewById(R.id.data);
		// Before a location arrives, the first row shows state and city text, and its icdType
		// field is empty; that field holds the distance later.
		assertEquals("NY,NEW YORK NEW YORK", data.getText().toString());
		assertEquals("", ((TextView) view.getChildAt(0).findViewById(R.id.icdType)).getText().toString());

		// After the fix, the list is laid out again so its rows are rebound with distances, for
		// example 0.24 MI for 10017, and no row may show NaN.
		Device.gpsFix(40.7527, -73.9772);
		view.layout(0, 0, 480, 2000);
		for (int i = 0; i < view.getChildCount(); i++) {
			String zip = ((TextView) view.getChildAt(i).findViewById(R.id.label)).getText().toString();
			String shown = ((TextView) view.getChildAt(i).findViewById(R.id.icdType)).getText().toString();
			if (zip.equals("10016")) assertEquals("0.47 MI", shown);
			if (zip.equals("10017")) assertEquals("0.24 MI", shown);
			assertFalse(shown.contains("NaN"));
		}
	}

	@Test
	public void searchWithNoMatchGivesAnEmptyList() {
		// A zip that exists in no row gives an empty list and no error.
		assertTrue(rows(search("99999")).isEmpty());
	}

	@Test
	public void liteSearchMatchesTheZipAndCityOnly() {
		// "Brooklyn" matches three rows, while "Kings" matches none.
		assertEquals(3, rows(search("Brooklyn")).size());
		assertTrue(rows(search("Kings")).isEmpty());
	}

	@Test
	public void quotesAndQueryOperatorsAreSearchedAsPlainText() {
		// A leading quote or minus is taken as text: "\"1001" gives the same seven rows as 1001,
		// and "-Brooklyn" the same three as Brooklyn.
		assertEquals(7, rows(search("\"1001")).size());
		assertEquals(3, rows(search("-Brooklyn")).size());
		// The suggestion URI is queried with selection " ?" and the typed text as its one
		// argument; the trailing quote still gives the six suggestions that plain 1000 gives
		// below.
		Cursor suggestions = app.getContentResolver().query(
				Uri.parse("content://com.raltenor.uszipcode.lite.provider.ICDContentProvider/search_suggest_query"),
				null, " ?", new String[] { "1000\"" }, null);
		assertEquals(6, suggestions.getCount());
	}

	@Test
	public void pickedSuggestionOpensTheListWithThatZipShown() {
		Cursor suggestions = app.getContentResolver().query(
				Uri.parse("content://com.raltenor.uszipcode.lite.provider.ICDContentProvider/search_suggest_query"),
				null, " ?", new String[] { "1000" }, null);
		assertEquals(6, suggestions.getCount());
		String key = null;
		while (suggestions.moveToNext()) {
			// The suggestion for 10009 has "New York, NY" as its second line, and its intent data
			// is the key that opens it.
			if ("10009".equals(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)))) {
				assertEquals("New York, NY", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
				key = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
			}
		}
		suggestions.close();

		// A VIEW intent with the key as its URI opens a list of six rows, and that list at once
		// starts ICDViewerActivity with SelectedKey set to the key parsed as an int.
		ICDListActivity list = Robolectric.buildActivity(ICDListActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(key))).setup().get();
		Device.idle();
		assertEquals(6, rows(list).size());
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(ICDViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Integer.parseInt(key), viewer.getIntExtra("SelectedKey", 0));

		ICDViewerActivity details = Robolectric.buildActivity(ICDViewerActivity.class, viewer).setup().get();
		assertEquals("10009", details.getActionBar().getTitle());
	}

	@Test
	public void sortBarReordersTheList() {
		ICDListActivity list = search("New York");
		// After a fix, each sort button is clicked in turn, and after each click every pair of
		// adjacent rows must be in order by zip, type, city or distance.
		Device.gpsFix(40.7764, -73.9533);
		int[] buttons = { R.id.rd_button_name, R.id.rd_button_type, R.id.rd_button_city, R.id.rd_button_distance };
		for (int button : buttons) {
			list.findViewById(button).performClick();
			List<ICD> rows = rows(list);
			for (int i = 1; i < rows.size(); i++) {
				ICD a = rows.get(i - 1), b = rows.get(i);
				if (button == R.id.rd_button_name) assertTrue(a.LocationCode.compareTo(b.LocationCode) <= 0);
				if (button == R.id.rd_button_type) assertTrue(a.ZipTypeName.compareTo(b.ZipTypeName) <= 0);
				if (button == R.id.rd_button_city) assertTrue(a.CityName.compareTo(b.CityName) <= 0);
				if (button == R.id.rd_button_distance) assertTrue(a.distance <= b.distance);
			}
		}
		// The last sort is by distance, so the first row is the nearest, and its distance
		// truncated to an int is 0.
		assertEquals(0, (int) rows(list).get(0).distance);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsTheSearchListBesideTheViewer() {
		ICDListActivity list = search("1001");
		assertEquals(7, rows(list).size());
		ListView view = list.findViewById(android.R.id.list);
		// On xlarge, clicking row 3 fills the viewer beside the list and starts no activity, and
		// the next-page button is hidden.
		view.performItemClick(null, 3, 3);
		Device.idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		String shown = rows(list).get(3).LocationCode;
		assertEquals(View.GONE, list.findViewById(R.id.btn_next_page).getVisibility());

		// There are three passes: as loaded, after a fix, and after sorting by name. In each, the
		// shown zip stays the same, its row index is found again, and the page label, the shared
		// text, the checked position and the activated row all follow that index.
		for (int step = 0; step < 3; step++) {
			if (step == 1) Device.gpsFix(40.7093, -73.9565);
			if (step == 2) list.findViewById(R.id.rd_button_name).performClick();
			int at = 0;
			while (!rows(list).get(at).LocationCode.equals(shown)) at++;
			assertEquals(shown, ((TextView) list.findViewById(R.id.session_title)).getText().toString());
			assertEquals((at + 1) + " of 7", ((TextView) list.findViewById(R.id.lblPages)).getText().toString());
			shadowOf(list).clickMenuItem(R.id.menu_share);
			assertTrue(ViewerTest.sharedText(list).startsWith("Zip code: " + shown));
			assertEquals(at, view.getCheckedItemPosition());
			view.measure(0, 0);
			view.layout(0, 0, 480, 2000);
			View row = view.getChildAt(at), other = view.getChildAt(at == 0 ? 1 : 0);
			assertTrue(row.isActivated());
			// The selected row's current background drawable must differ from that of another row,
			// so the selection is visible.
			assertNotSame(other.getBackground().getCurrent(), row.getBackground().getCurrent());
		}
	}
}
