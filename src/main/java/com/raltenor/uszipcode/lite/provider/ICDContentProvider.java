/*
 * Read-only suggestion provider: each query records the typed text in the static query field, then
 * builds a query on the zipcode table and hands it to DBManager. That query's columns are renamed
 * through SUGGEST_PROJECTION into the SearchManager suggestion columns. Insert, delete and update
 * all throw UnsupportedOperationException.
 */
package com.raltenor.uszipcode.lite.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.provider.Note.Notes;

import java.util.HashMap;

/**
 * Search suggestions for the search box. The typed text comes as the one selection argument.
 */
public class ICDContentProvider extends ContentProvider {

	/** The last text asked for; the list opened from a picked suggestion shows its matches. */
	public static String query = "";

	/**
	 * Maps each suggestion column name to the SQL that fills it. The second line joins the text
	 * column and StateCode with a comma and space, and the intent data carries the row id, so a
	 * picked suggestion names its row.
	 */
	private static final HashMap<String, String> SUGGEST_PROJECTION = new HashMap<String, String>();
	static {
		SUGGEST_PROJECTION.put(BaseColumns._ID, Notes.NOTE_ID + " AS " + BaseColumns._ID);
		SUGGEST_PROJECTION.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
				Notes.TITLE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		SUGGEST_PROJECTION.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
				Notes.TEXT + " || ', ' || StateCode AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		SUGGEST_PROJECTION.put(SearchManager.SUGGEST_COLUMN_ICON_1,
				"NULL AS " + SearchManager.SUGGEST_COLUMN_ICON_1);
		SUGGEST_PROJECTION.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
				Notes.NOTE_ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
		SUGGEST_PROJECTION.put(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
				Notes.TITLE + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// selectionArgs must hold at least one element, or this line throws. The static field is
		// overwritten on every call, so it holds only the latest text.
		query = selectionArgs[0];
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("zipcode");
		// With a projection map set, a null projection selects every mapped expression.
		qb.setProjectionMap(SUGGEST_PROJECTION);
		return DBManager.query(getContext(), qb, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
