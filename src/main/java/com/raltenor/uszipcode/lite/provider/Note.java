package com.raltenor.uszipcode.lite.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Note {

	/* Inner class that defines the table contents */
	public static final class Notes implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ "com.raltenor.uszipcode.lite.provider.ICDContentProvider" + "/dictionary");

		public static final String CONTENT_TYPE = "com.raltenor.uszipcode.lite.provider.ICDContentProvider";
		/**
		 * Column names for zip code, city name and location key.
		 */
		public static final String TITLE = "zipcode";
		public static final String TEXT = "Cityname";
		public static final String NOTE_ID = "locationkey";

		// To prevent someone from accidentally instantiating the contract class,
		// make the constructor private.
		private Notes() {
		}
	}
}
