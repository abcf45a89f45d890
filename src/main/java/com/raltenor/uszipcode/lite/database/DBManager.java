/*
 * Static and instance helpers over a SQLite zip code database and a separate border database.
 * Search text goes through the full-text table ZipcodeSearch and comes back as a "LocationKey in
 * (...)" clause, which query() and GetSearchSql hand on as a selection. GetICDList and GetZipcode
 * turn zipcode rows into ICD objects and measure distances from the static lat/lng. GetICDList
 * overwrites that reference point, so distances depend on the order of calls. History and
 * favorites are the ViewDate and favorite columns of the same table. Methods open their own helper
 * and connection per call instead of holding one.
 */
package com.raltenor.uszipcode.lite.database;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Holds no instance fields; its instance methods use only their arguments and the static fields.
 */
public class DBManager {
	/**
	 * Main table of zip code rows; it also carries the ViewDate history stamp and the favorite
	 * flag.
	 */
	private static final String DataTable = "zipcode";
	/**
	 * Full-text table searched with MATCH on its simplesearch or FullSearch column; only
	 * LocationKey is read from it.
	 */
	private static final String SearchTable = "ZipcodeSearch";
	/**
	 * Tells GetICDList which caller it serves: Search switches to the SearchLimit preference and
	 * Browse turns on the bounding-box filter.
	 */
	public static enum SourceType {Browse, Favorites, History, Search, Detail, AutoSuggest}
	/**
	 * Key column that links search hits to zipcode rows and targets the history and favorite
	 * updates.
	 */
	private static final String PrimaryKey="LocationKey";

	/**
	 * Shared reference point for distances, starting at a fixed default; GetICDList replaces it
	 * when top is set with a positive TopCount, and GetZipcode reads whatever was stored last.
	 */
	static double lat = 40.727093;
	static double lng = -73.978640;

	static double DEG2RAD(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	static double RAD2DEG(double radians) {
		return radians / Math.PI * 180.0;
	}

	/**
	 * Returns true only when the border database opens and its helper reports no DBError text. If
	 * DBError holds a message, it is shown in a dialog and false is returned.
	 */
	public static boolean ValidateBorderDatabase(Context context)
	{
		boolean flag = false;
		try {
		SQLiteDBHelperBorder dbh = new SQLiteDBHelperBorder(context);
		try
		{
			// Opening is the whole check; the connection is closed at once.
			SQLiteDatabase db  = dbh.getReadableDatabase();			
			db.close();
		}catch (Exception e) {
		  // A throw with an empty DBError fails quietly; with a message, control falls through to
		  // the dialog.
		  if (dbh.DBError.length()==0) return false;
		}
		// DBError is checked again after a clean open, since the helper can record an error
		// without throwing.
		if (dbh.DBError.length()>0)
		{
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);  
            alertbox.setMessage(dbh.DBError);  
            alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()  
            {  
               public void onClick(DialogInterface arg0, int arg1) {  
            	   
               }  
            });  
            // show() does not block, so the method returns false before the user taps Ok, and the
            // button does nothing.
            alertbox.show(); 			
		}
		else
			flag = true;
	} catch (Exception ex) {
	}		
	return flag;
	}

	
	/**
	 * Same check as ValidateBorderDatabase, run against the main helper; the query methods below
	 * that call it can show the error dialog again on each call.
	 */
	public static boolean ValidateDatabase(Context context)
	{
		boolean flag = false;
		try {
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		try
		{
			SQLiteDatabase db  = dbh.getReadableDatabase();			
			db.close();
		}catch (Exception e) {
		  if (dbh.DBError.length()==0) return false;
		}
		if (dbh.DBError.length()>0)
		{
            AlertDialog.Builder alertbox = new AlertDialog.Builder(context);  
            alertbox.setMessage(dbh.DBError);  
            alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()  
            {  
               public void onClick(DialogInterface arg0, int arg1) {  
            	   
               }  
            });  
            alertbox.show(); 			
		}
		else
			flag = true;
	} catch (Exception ex) {
	}		
	return flag;
	}

	/**
	 * Turns typed text into a clause listing the LocationKeys found by the full-text search,
	 * capped by a limit taken from preferences.
	 */
	public static String GetSearchCondition(Context context, String text, boolean DetailSearch) {
		
		// The -1 seeds the list so the IN clause stays valid with no hits, e.g. "LocationKey  in
		// (-1 ) ".
		String Condition = PrimaryKey+"  in (-1";
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// No database to search, as when it could not be installed: the clause matches nothing.
		if (db == null) return Condition + " ) ";
		String Condition2;
		String sLimit;
		// Detail search reads the FullSearch and SearchLimit preferences and suggestions read
		// FullSuggest and SuggestLimit; either flag set to false switches MATCH to the
		// simplesearch column.
		if (DetailSearch)
		{
			if (!Util.getSharedBoolean(context, "FullSearch", true))
				Condition2 = "  simplesearch match (?) ";
			else
				Condition2 = "  FullSearch match (?)  ";
			
			// The limit stays a string and goes straight into the LIMIT clause.
			sLimit = Util.getSharedString(context, "SearchLimit", "50");
		}
		else
		{
			if (!Util.getSharedBoolean(context, "FullSuggest", true))
				Condition2 = "  simplesearch match (?) ";
			else
				Condition2 = "  FullSearch match (?)  ";
			
			sLimit = Util.getSharedString(context, "SuggestLimit", "50");
		}
		// The text is bound, not spliced. Each word is quoted, so quotes and query operators are read
		// as plain text, and the appended "*" turns the last into a prefix match: "100" becomes "\"100*\"".
		Cursor cursor = db.query(SearchTable , new String[] {"LocationKey"}
			 , Condition2, new String[] {"\"" + text.replace("\"", " ").trim().replaceAll("\\s+", "\" \"") + "*\""}, null, null, null, sLimit);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped.
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {
			// Keys are added in the order the search returns them, e.g. "LocationKey  in (-1,17,42
			// ) ".
			Condition = Condition + "," + Integer.toString(cursor.getInt(0));
			cursor.moveToNext();
		}		
		Condition = Condition + " ) ";
		cursor.close();
		db.close();
		
		
		return Condition;
		
	}

	/**
	 * Builds the search-suggestion cursor: typed text becomes a key clause, qb runs it, and each
	 * row is copied into a MatrixCursor with a fixed icon.
	 */
	public static MatrixCursor query(final Context context, SQLiteQueryBuilder qb, Uri uri,
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Util.CheckInitSettings(context);
		
		// Returns null, not an empty cursor, when the database check fails.
		if (DBManager.ValidateDatabase(context) == false)
			return null;
		
		// Only the first selection argument is used, as the typed text; the selection parameter is
		// ignored.
		String query = selectionArgs[0];

		String Condition;
		// Both branches build the same key clause apart from padding; FullSuggest takes effect
		// inside GetSearchCondition.
		if (!Util.getSharedBoolean(context, "FullSuggest", true))
			Condition = "   " + DBManager.GetSearchCondition(context, query, false)
			+ "   ";
		else
			Condition = "   " + DBManager.GetSearchCondition(context, query, false)
			+ "  ";
		 
		// With no SuggestLimit saved, GetSearchCondition keeps up to 50 keys, but at most 10 rows
		// come back here.
		String sLimit = Util.getSharedString(context, "SuggestLimit", "10");
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// The clause holds only literal numbers, so no selection arguments are passed; qb supplies
		// the table setup.
		Cursor cursor = qb.query(db, projection, Condition, null, null, null, sortOrder, sLimit);		

		String[] COLUMN_NAMES = new String[] {
			 BaseColumns._ID,
		     SearchManager.SUGGEST_COLUMN_TEXT_1,
		     SearchManager.SUGGEST_COLUMN_TEXT_2,
		     SearchManager.SUGGEST_COLUMN_ICON_1,
		     SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		     SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
		};
		// Input and output names hold the same list, so each output column is read from the input
		// column of the same name.
		String[] MAPPED_COLUMN_NAMES = new String[] {
			 BaseColumns._ID,
		     SearchManager.SUGGEST_COLUMN_TEXT_1,
		     SearchManager.SUGGEST_COLUMN_TEXT_2,
		     SearchManager.SUGGEST_COLUMN_ICON_1,
		     SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		     SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
		};

		Vector<String> columnValues;
		MatrixCursor matrix = new MatrixCursor(COLUMN_NAMES);
		// Check that every mapped column was returned by the query
		int i;
        // The icon column is checked too, even though its value is replaced below, so the
        // projection must still return it.
        for (i = 0; i < MAPPED_COLUMN_NAMES.length; i++) {
            if (cursor.getColumnIndex(MAPPED_COLUMN_NAMES[i]) == -1) {
                throw new IllegalArgumentException("Internal error: requested column '"
                        + MAPPED_COLUMN_NAMES[i] + "' was not returned from the database.");
            }
        }
        // A new cursor sits before the first row, so moveToNext visits every row.
        while (cursor.moveToNext()) {
        	columnValues = new Vector<String>();
        	for(i=0; i < COLUMN_NAMES.length; i++) {
                // Every row gets the same android.resource URI, built from this package's name and
                // a drawable id.
                if(COLUMN_NAMES[i].compareTo(SearchManager.SUGGEST_COLUMN_ICON_1) == 0) {
                    // replace this column's data with the icon resource URI
                	String flagUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            context.getPackageName() + "/" + R.drawable.hospital_mark_custom5;
                	columnValues.add(flagUri);
                } else {
                    // nothing special to do, just copy the data
                	String value = cursor
                			.getString(cursor
                					.getColumnIndexOrThrow(MAPPED_COLUMN_NAMES[i]));
                	// All other columns are copied as strings, including _ID.
                	columnValues.add(value);
                }
                
        	}
            matrix.addRow(columnValues);
        }
		cursor.close();
		db.close();
		// The caller owns the MatrixCursor; the source cursor and connection are already closed
		// because every value was copied.
		return matrix;
	}

	
	/**
	 * History is every row that has a ViewDate, so nulling that column empties it; nothing happens
	 * if the database check fails.
	 */
	private static void clearhistory(final Context context)
	{
		if (ValidateDatabase(context) == true)
		{
		    SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		    SQLiteDatabase db  = dbh.getWritableDatabase();
		    ContentValues vals = new ContentValues();
		     vals.putNull("ViewDate");
		     db.update(DataTable, vals, "not ViewDate is null", null);
		     db.close();
		}
	}
	/**
	 * With ConfirmFlag the method returns at once, and the clear runs only if Yes is tapped;
	 * setCancelable(false) keeps Back from dismissing the dialog.
	 */
	public static void ClearHistory(final Context context, boolean ConfirmFlag)
	{
		if (ConfirmFlag)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you want to clear history?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                clearhistory(context);
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			clearhistory(context);
	}

	/**
	 * Only rows whose favorite is exactly 1 are reset to 0.
	 */
	private static void clearfavorites(final Context context)
	{
	    if (ValidateDatabase(context) == true)
		{
		    SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		    SQLiteDatabase db  = dbh.getWritableDatabase();
		    ContentValues vals = new ContentValues();
		     vals.put("favorite",0);
		     db.update(DataTable, vals, "favorite=1", null);
		     db.close();
		}
	}
	/**
	 * Same confirm flow as ClearHistory, around clearfavorites.
	 */
	public static void ClearFavorites(final Context context, boolean ConfirmFlag)
	{
		if (ConfirmFlag)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Are you sure you want to clear favorites?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                clearfavorites(context);
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			clearfavorites(context);
	}


	/**
	 * Returns the padded key clause with DetailSearch on, so the FullSearch and SearchLimit
	 * preferences apply.
	 */
	public static String GetSearchSql(Context context,
			String query)
	{
		String Condition;
		if (!Util.getSharedBoolean(context, "FullSearch", true))
			Condition = "   " + DBManager.GetSearchCondition(context, query, true)
			+ "   ";
		else
			Condition = "  " + DBManager.GetSearchCondition(context, query, true)
			+ "   ";
		 		 
		return Condition;
	}
	
	
	/**
	 * Returns true for every context and key.
	 */
	public static boolean IsDetailMode(Context context, int PrimaryKey) {
		return true;
		
	}
	
	
	
	/**
	 * Generic lookup list: the table, the column names and the raw where clause all come from the
	 * caller and go into the query as given, with no bound arguments.
	 */
	public static List<Code> GetCodeList( Context context, String TableName, String Code, String Name, String PrimaryKey, String Condition) {
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Rows are ordered by the Name column.
		Cursor cursor = db.query(TableName, new String[] { Code, Name, PrimaryKey}, Condition, null, null, null,
				Name, null);

		List<Code> actions;
		actions = new ArrayList<Code>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Code code = new Code();
			// Key comes from the third requested column; this PrimaryKey parameter shadows the
			// class constant.
			code.Key = cursor.getInt(2);
			code.Code = IsNull(cursor.getString(0));
			code.Name = IsNull(cursor.getString(1));
			
			actions.add(code);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return actions;
	}

	/**
	 * Returns zip rows as ICD objects, with distances from the reference point, optional
	 * nearest-first sorting and truncation. An invalid database or any exception yields an empty
	 * list.
	 */
	public List<ICD> GetICDList( Context context, String Condition, String Order, SourceType source, boolean top, int TopCount, boolean sort, int sortindex
		,double Lat, double Lng) {
	
		List<ICD> actions;
		if (DBManager.ValidateDatabase(context) == false) 
		{
			actions = new ArrayList<ICD>();
			return actions;
		}

		SQLiteDatabase db = null;
		try {
		
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		db = dbh.getReadableDatabase();
		
	
		// Caps non-search results at 2000 rows; Search uses SearchLimit, default 50.
		String sLimit = "2000";
		if (source == SourceType.Search)
			sLimit = Util.getSharedString(context, "SearchLimit", "50");
			

			String sTable = DataTable ;	

			if (source != SourceType.AutoSuggest && source != SourceType.Search && Condition.indexOf(" match ")>0)
			{
				SourceType type = SourceType.Detail;
			}

			// With top set and TopCount above 0, the shared reference point is replaced for every
			// source, but only Browse adds the box filter.
			if (top && TopCount>0)
			{
				lat = Lat;
				lng = Lng;
				// bounding box around the location, TopCount miles converted to km
				double range = TopCount* 1.609344;
				
				// Dividing by Earth's 6371 km radius gives the angle: TopCount 10 gives 16.09 km,
				// 0.00253 rad, about 0.145 degrees of latitude either way.
				double maxlat = lat + RAD2DEG(range/6371);
				double minlat = lat - RAD2DEG(range/6371);
				// A degree of longitude shrinks with cos(lat), so the half-width grows: at lat
				// 40.73 cos is about 0.758, and 0.145 becomes about 0.191 degrees.
				double maxlng = lng +  RAD2DEG(range/6371/Math.cos(DEG2RAD(lat)));
				double minlng = lng -  RAD2DEG(range/6371/Math.cos(DEG2RAD(lat)));

				if (source == SourceType.Browse)
				{
				// The bounds are spliced in as decimal text and ANDed onto Condition; with an
				// empty Condition the clause starts with "and", the query throws, and the catch
				// returns an empty list.
				Condition = Condition 
						+ " and lat>=" + Double.toString(minlat) 
						+ " and lat<=" + Double.toString(maxlat)
						+ " and lng>=" + Double.toString(minlng)
						+ " and lng<=" + Double.toString(maxlng)
						+ " "
						;
				}
			}
			
			  // The column order fixes the getX indices below, with rowid last at 19; adding a
			  // column means shifting them.
			  Cursor cursor = db.query(sTable , new String[] {"LocationKey", "ZipCode", "StateCode", "StateName", "CountyName", "CityName", "AreaCode", "Lat", "Lng", "TimeZoneName"
			  	, "DayLightSaving", "FacilityName", "population", "ZipTypeName", "Favorite", "CityTypeName", "CityDeliveryIndicator", "CarrierRouteRateSortation", "Elevation", "rowid"}
					 ,Condition, null, null, null, Order, sLimit);
			

				actions = new ArrayList<ICD>();
				
				cursor.moveToFirst();		
				while (!cursor.isAfterLast()) {	
					ICD icd = new ICD();
					icd.rowid = cursor.getInt(19);
					icd.ICDKey = cursor.getInt(0);
					icd.LocationCode = IsNull(cursor.getString(1));
					icd.StateCode = IsNull(cursor.getString(2));
					icd.StateName = IsNull(cursor.getString(3));
					icd.CountyName = IsNull(cursor.getString(4));
					icd.CityName = IsNull(cursor.getString(5));
					icd.AreaCode = IsNull(cursor.getString(6));
					icd.Lat = cursor.getDouble(7);
					icd.Lng = cursor.getDouble(8);
					icd.TimeZoneName = IsNull(cursor.getString(9));
					// Any value other than "Y", including null, maps to "No".
					if ("Y".equals(IsNull(cursor.getString(10))))
						icd.DayLightSaving = "Yes";
					else
						icd.DayLightSaving = "No";
					icd.FacilityName = IsNull(cursor.getString(11));
					icd.population = cursor.getInt(12);
					icd.ZipTypeName = IsNull(cursor.getString(13));
					icd.Favorite = cursor.getInt(14);
					icd.CityPostOffice  = IsNull(cursor.getString(15));
					icd.DeliveryCode = IsNull(cursor.getString(16));
					icd.RouteCode = IsNull(cursor.getString(17));
					icd.Elevation = IsNull(cursor.getString(18));
					
					// Distance is measured from the shared lat/lng, narrowed to float, whether or
					// not this call changed them.
					icd.distance = Util.GetDistanceKM((float)icd.Lat, (float)icd.Lng, (float)lat, (float)lng);
					
					// Border is left empty here; boundary text comes from GetZipcodeBorder.
					icd.Border = "";
					
					System.out.println(icd.Border);

								
					actions.add(icd);
					cursor.moveToNext();
				}
				cursor.close();
				db.close();
				if (sort)
				{
					// Nearest first; Collections.sort is stable, so equal distances keep their query order.
					Collections.sort(actions,new Comparator<ICD>() {            
			             @Override
			             public int compare(ICD s1, ICD s2) {
                             return Double.compare(s1.distance, s2.distance);
			             }  
			        });
				}
				
				// Keeps the first sortindex entries.
				if (sortindex>0)
				{
					// This runs after the sort, so with sort on it yields the nearest sortindex
					// rows; zero or less keeps the whole list.
					List<ICD> actions2;
					
					actions2  = new ArrayList<ICD>();
					
					for (int ia=0; ia<actions.size(); ia++)
					{
						if (ia>=sortindex)
							break;
						actions2.add(actions.get(ia));
					}
					return actions2;
				}
				
				return actions;
			} catch (Exception ex) {
				// Any failure, bad SQL in Condition included, closes the connection if one was
				// opened and gives an empty list.
				if (db != null) db.close();
				actions  = new ArrayList<ICD>();
			};
			return actions;
			
		}

	/**
	 * Exact match on the zipcode column, with the zip bound as an argument; every matching row is
	 * returned.
	 */
	public static List<ICD>GetZipcode( Context context, String Zipcode) {
		
		List<ICD>actions;
		if (DBManager.ValidateDatabase(context) == false) 
		{
			actions = new ArrayList<ICD>();
			return actions;
		}

		try {
		
		SQLiteDBHelper dbh = new SQLiteDBHelper(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		
		

		Cursor cursor = db.query(DataTable , new String[] {"LocationKey", "ZipCode", "StateCode", "StateName", "CountyName", "CityName", "AreaCode", "Lat", "Lng", "TimeZoneName"
				  	, "DayLightSaving", "FacilityName", "population", "ZipTypeName", "Favorite", "CityTypeName", "CityDeliveryIndicator", "CarrierRouteRateSortation", "Elevation"}
						 ,"zipcode=?" , new String[] {Zipcode}, null, null,null,null);

				actions = new ArrayList<ICD>();
				
				cursor.moveToFirst();		
				while (!cursor.isAfterLast()) {	
					ICD icd = new ICD();
					icd.ICDKey = cursor.getInt(0);
					icd.LocationCode = IsNull(cursor.getString(1));
					icd.StateCode = IsNull(cursor.getString(2));
					icd.StateName = IsNull(cursor.getString(3));
					icd.CountyName = IsNull(cursor.getString(4));
					icd.CityName = IsNull(cursor.getString(5));
					icd.AreaCode = IsNull(cursor.getString(6));
					icd.Lat = cursor.getDouble(7);
					icd.Lng = cursor.getDouble(8);
					icd.TimeZoneName = IsNull(cursor.getString(9));
					if ("Y".equals(cursor.getString(10)))
						icd.DayLightSaving = "Yes";
					else
						icd.DayLightSaving = "No";
					// Unlike GetICDList, columns 11 to 18 skip IsNull, so these fields may be
					// null; rowid and Border keep their defaults.
					icd.FacilityName = cursor.getString(11);
					icd.population = cursor.getInt(12);
					icd.ZipTypeName = cursor.getString(13);
					icd.Favorite = cursor.getInt(14);
					icd.CityPostOffice  = cursor.getString(15);
					icd.DeliveryCode = cursor.getString(16);
					icd.RouteCode = cursor.getString(17);
					icd.Elevation = cursor.getString(18);
					
					// Measured from the last point GetICDList stored, or from the starting
					// default.
					icd.distance = Util.GetDistanceKM((float)icd.Lat, (float)icd.Lng, (float)lat, (float)lng);
					
					actions.add(icd);
					cursor.moveToNext();
				}
				cursor.close();
				db.close();
				return actions;
			} catch (Exception ex) {
				actions  = new ArrayList<ICD>();
			};
			return actions;
			
		}


	/**
	 * Returns the stored boundary text for one zip, read through SQLiteDBHelperBorder after the
	 * ValidateDatabase check.
	 */
	public static String GetZipcodeBorder( Context context, String Zipcode) {
		
		String Result;
		if (DBManager.ValidateDatabase(context) == false) 
		{
			// A single space is returned on every failure path and when no row matches.
			Result = " ";
			return Result;
		}

		try {
		
		SQLiteDBHelperBorder dbh = new SQLiteDBHelperBorder(context);
		SQLiteDatabase db = dbh.getReadableDatabase();
		
		Result = " "; 
		Cursor cursor = db.query("zipcode_boundary" , new String[] {"Border"}
						 ,"zipcode=?" , new String[] {Zipcode}, null, null,null,null);
				
				cursor.moveToFirst();		
				// If several rows share the zip, the last one read wins; a null Border becomes "".
				while (!cursor.isAfterLast()) {	
					Result = IsNull(cursor.getString(0));					
					cursor.moveToNext();
				}
				cursor.close();
				db.close();
				return Result;
			} catch (Exception ex) {
				Result  = " ";
			};
			return Result;
			
		}


	/**
	 * Marks a row as viewed now, in local time; the zero-padded yyyy-MM-dd HH:mm:ss text sorts in
	 * time order as a plain string.
	 */
	public void SetRecent(Context context, int LocationKey)
	{

		if (DBManager.ValidateDatabase(context) == false) return;
		
	    SQLiteDBHelper dbh = new SQLiteDBHelper(context);
	    SQLiteDatabase db  = dbh.getWritableDatabase();
	    ContentValues vals = new ContentValues();
	     

	     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	     Date date = new Date();
	     vals.put("ViewDate", dateFormat.format(date));
	     // LocationKey is an int, so only digits are spliced into the where clause; an unknown key
	     // matches no row and nothing changes.
	     db.update(DataTable, vals, PrimaryKey + "=" + LocationKey, null);
	     db.close();

		
	}

	/**
	 * Stores Favorite exactly as given; clearfavorites resets only rows equal to 1.
	 */
	public void SetFavorite(Context context, int LocationKey, int Favorite)
	{

		if (DBManager.ValidateDatabase(context) == false) return;
		
	    SQLiteDBHelper dbh = new SQLiteDBHelper(context);
	    SQLiteDatabase db  = dbh.getWritableDatabase();
	    ContentValues vals = new ContentValues();
	     

	     vals.put("favorite", Favorite);
	     db.update(DataTable, vals, PrimaryKey + "=" + LocationKey, null);
	     db.close();
	}




	/**
	 * Maps null to "" so text fields can be used without null checks.
	 */
	private static String IsNull(String str)
	{
		
		String Result = str;
		if (str == null) 
			Result = "";
		return Result;
	}
	
}
