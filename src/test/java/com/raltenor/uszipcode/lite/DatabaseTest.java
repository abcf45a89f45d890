/*
 * Robolectric tests of where the databases are installed and what the app shows in three cases: a
 * card with room, no card with room in phone memory, and a mounted card with too little space. The
 * last two tests set storage through ShadowEnvironment and ShadowStatFs before HomeActivity runs
 * its database check.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDNearMECategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void installsBothDatabasesOnTheCardAndReusesTheCopy() {
		Context app = Device.withRoom();
		File folder = new File(Environment.getExternalStorageDirectory(), "external_sd/usz2011full");
		folder.mkdirs();
		// An empty file named usz2011 is made in the card folder before validation. Validation
		// must still succeed, with the border readable and zipborder2011 non-empty beside it.
		SQLiteDatabase.openOrCreateDatabase(new File(folder, "usz2011"), null).close();

		assertTrue(DBManager.ValidateDatabase(app));
		assertTrue(DBManager.GetZipcodeBorder(app, "10009").startsWith("-73.98"));
		assertTrue(new File(folder, "zipborder2011").length() > 0);
		// This favorite write must outlive Device.restartApp and read back as Favorite 1 on 10009.
		new DBManager().SetFavorite(app, 1, 1);

		Device.restartApp();
		assertEquals(1, DBManager.GetZipcode(app, "10009").get(0).Favorite);
	}

	@Test
	public void withNoCardBothDatabasesInstallIntoPhoneMemory() {
		Device.restartApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The ShadowStatFs.registerStats arguments are total, free and available blocks; here
		// /data gets 50000 available.
		ShadowStatFs.registerStats("/data", 100000, 50000, 50000);
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(HomeActivity.class);
		// No dialog may show, and both database files must land in the app's database path.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(app.getDatabasePath("usz2011").length() > 0);
		assertTrue(DBManager.GetZipcodeBorder(app, "10009").startsWith("-73.98"));
		assertTrue(app.getDatabasePath("zipborder2011").length() > 0);
		ICDListActivity search = Robolectric.buildActivity(ICDListActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra("query", "1001")).setup().get();
		// A search for 1001 is expected to list seven rows.
		assertEquals(7, ((ListView) search.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void withNoRoomTheMessageShowsAndListsAreEmpty() {
		Device.restartApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card is mounted but has only 2000 available blocks, and the no-space message must
		// show.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2000, 2000);
		Robolectric.setupActivity(HomeActivity.class);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("No space available on SD Card or phone memory"));

		// Every list is then expected to be empty: the categories screen, favorites opened with
		// Type 2, and a search for 100.
		ICDNearMECategoryActivity categories = Robolectric.setupActivity(ICDNearMECategoryActivity.class);
		assertEquals(0, ((ListView) categories.findViewById(R.id.listview)).getCount());
		ICDListActivity favorites = Robolectric.buildActivity(ICDListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ICDListActivity.class).putExtra("Type", 2)).setup().get();
		assertEquals(0, ((ListView) favorites.findViewById(android.R.id.list)).getCount());
		ICDListActivity search = Robolectric.buildActivity(ICDListActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra("query", "100")).setup().get();
		assertEquals(0, ((ListView) search.findViewById(android.R.id.list)).getCount());
	}
}
