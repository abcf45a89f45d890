/*
 * Starts the home screen once on a device with room but with fine location refused, and checks
 * what a first start leaves behind: a permission request, the default location zip 10009 and a
 * non-empty database file on external storage. It then clicks the six home buttons in order and
 * checks which screen each one opens. The second button opens the system search box instead of an
 * activity, so it is checked through the search service.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.raltenor.uszipcode.lite.phone.AboutActivity;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDNearMECategoryActivity;
import com.raltenor.uszipcode.lite.phone.SettingsActivity;
import com.raltenor.uszipcode.lite.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void freshStartSetsDefaultsInstallsDatabaseAndReachesEachScreen() {
		// Device.withRoom grants fine location, and it is denied again here so that the home
		// screen has to ask for it; the first permission in that request is checked.
		shadowOf(Device.withRoom()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

		assertEquals("10009", Util.getSharedString(home, "LocZipcode", null));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "external_sd/usz2011full/usz2011").length() > 0);

		// The buttons are the children of the first view inside the content frame, in the same
		// order as the screens array below.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		Class<?>[] screens = { ICDNearMECategoryActivity.class, null, ICDListActivity.class, ICDListActivity.class,
				SettingsActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			View button = buttons.getChildAt(i);
			button.performClick();
			// A null entry marks the search button: no activity starts, so the check is that the
			// SearchManager's private mSearchDialog field has been filled.
			if (screens[i] == null) {
				Object searchDialog = ReflectionHelpers.getField(home.getSystemService(Context.SEARCH_SERVICE), "mSearchDialog");
				assertNotNull("Search opens the search box", searchDialog);
			} else {
				// getNextStartedActivity takes each started intent off the queue, so each click is
				// checked against the intent that click started.
				assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
