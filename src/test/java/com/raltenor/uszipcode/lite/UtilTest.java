/*
 * Tests Util without the Device setup. CheckInitSettings writes the default preferences only when
 * they are not yet set, and GetDistanceDesc formats a distance in MI unless DistanceUnit "2"
 * chooses KM.
 */
package com.raltenor.uszipcode.lite;

import static org.junit.Assert.*;

import android.content.Context;

import com.raltenor.uszipcode.lite.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void defaultsAreSetOnTheFirstStartOnly() {
		// Before the first start the build reports lite; the first call sets FullSearch false and
		// SearchLimit 30, and a value changed afterwards survives a second call.
		assertFalse(Util.ISFullversion(app));
		Util.CheckInitSettings(app);
		assertFalse(Util.getSharedBoolean(app, "FullSearch", true));
		assertEquals("30", Util.getSharedString(app, "SearchLimit", null));
		Util.setSharedString(app, "SearchLimit", "10");
		Util.CheckInitSettings(app);
		assertEquals("10", Util.getSharedString(app, "SearchLimit", null));
	}

	@Test
	public void distanceIsInMilesUnlessKilometresAreChosen() {
		// One degree of latitude comes to 69.04 MI, or 111.11 KM once kilometres are chosen, and
		// identical points give "0.0 KM".
		assertEquals("69.04 MI", Util.GetDistanceDesc(app, 40.0, -74.0, 41.0, -74.0));
		Util.setSharedString(app, "DistanceUnit", "2");
		assertEquals("111.11 KM", Util.GetDistanceDesc(app, 40.0, -74.0, 41.0, -74.0));
		assertEquals("0.0 KM", Util.GetDistanceDesc(app, 40.7527, -73.9772, 40.7527, -73.9772));
	}
}
