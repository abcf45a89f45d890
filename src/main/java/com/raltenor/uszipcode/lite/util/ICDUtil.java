package com.raltenor.uszipcode.lite.util;

import android.app.Activity;
import android.content.Intent;

import com.raltenor.uszipcode.lite.database.ICD;

public class ICDUtil {

	/**
	 * Shares a ZIP as plain text. EmailAddress adds the address lines; EmailType and EmailExtra,
	 * like the viewer's Type and Extra sections, add theirs only in the full version.
	 */
	public static void ShareICD(Activity activity, ICD icd) {
		boolean full = Util.ISFullversion(activity);
		StringBuilder text = new StringBuilder("Zip code: " + icd.LocationCode + "\n");
		if (full && Util.getSharedBoolean(activity, "EmailType", true)) {
			text.append("Zip code Type: ").append(icd.ZipTypeName).append("\n");
			text.append("Facility Type: ").append(icd.FacilityName).append("\n");
			text.append("City Post Office: ").append(icd.CityPostOffice).append("\n");
		}
		if (Util.getSharedBoolean(activity, "EmailAddress", true)) {
			text.append("State: ").append(icd.StateName).append("\n");
			text.append("County: ").append(icd.CountyName).append("\n");
			text.append("City: ").append(icd.CityName).append("\n");
		}
		if (full && Util.getSharedBoolean(activity, "EmailExtra", true)) {
			text.append("Area Code: ").append(icd.AreaCode).append("\n");
			text.append("Time Zone: ").append(icd.TimeZoneName).append("\n");
			text.append("Delivery Code: ").append(GetCityDeliveryDesc(icd.DeliveryCode)).append("\n");
			text.append("Route Rate: ").append(GetRouteRateDesc(icd.RouteCode)).append("\n");
			text.append("Daylight: ").append(GetDayLightDesc(icd.DayLightSaving)).append("\n");
			text.append("Population: ").append(icd.population).append("\n");
			text.append("Elevation: ").append(icd.Elevation).append("\n");
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Zip code " + icd.LocationCode);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, "Share zip code"));
	}

	/** The USPS City Delivery Indicator in words. */
	public static String GetCityDeliveryDesc(String code) {
		if ("Y".equals(code)) return "City delivery carrier routes";
		if ("N".equals(code)) return "No city delivery carrier routes";
		return code;
	}

	/** The USPS Carrier Route Rate Sortation code in words. */
	public static String GetRouteRateDesc(String code) {
		if ("A".equals(code)) return "Carrier route rates, merging permitted";
		if ("B".equals(code)) return "Carrier route rates, merging not permitted";
		if ("C".equals(code)) return "No carrier route rates, merging permitted";
		if ("D".equals(code)) return "No carrier route rates, merging not permitted";
		return code;
	}

	/** The daylight saving flag ("Yes" or "No") in words. */
	public static String GetDayLightDesc(String flag) {
		if ("Yes".equals(flag)) return "Observes daylight saving time";
		return "No daylight saving time";
	}
}
