package com.raltenor.uszipcode.lite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.raltenor.uszipcode.lite.database.ICDPass;
import com.raltenor.uszipcode.lite.database.SQLiteDBHelper;
import com.raltenor.uszipcode.lite.database.SQLiteDBHelperBorder;
import com.raltenor.uszipcode.lite.util.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** What a device reports in the tests, and a fresh app process for each test. */
public final class Device {

	/** A new process: the app's statics as a restart leaves them. */
	public static void restartApp() {
		ReflectionHelpers.setStaticField(SQLiteDBHelper.class, "dbIsExist", false);
		ReflectionHelpers.setStaticField(SQLiteDBHelperBorder.class, "dbIsExist", false);
		ICDPass.ICDList = null;
		ICDPass.onFavClickListener = null;
	}

	/** A phone with a mounted SD card with room (about 195 MB free) and location granted. */
	public static Application withRoom() {
		restartApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		return app;
	}

	/** withRoom, after a first start has set the defaults; background tasks run at once. */
	public static Application started() {
		Application app = withRoom();
		Util.CheckInitSettings(app);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return app;
	}

	/** A fix from the GPS, as the device reports it. */
	public static void gpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
