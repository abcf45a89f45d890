/*
 * Static helpers used across the app: a database check, lite-or-full detection that controls ads
 * and default settings, dialogs, screen navigation through intents, typed access to the default
 * SharedPreferences, and map helpers for distances, marker icons and zip border polygons. Settings
 * flow through one store: CheckInitSettings or the ClearSettings dialog calls
 * RestoreSettingsDefault, which writes every key through the setShared methods. GetDistanceDesc
 * and the icon pickers later read those keys back through getSharedString. The map helpers chain
 * GetDistanceKM into Round_Double, and AddBorderOverlay turns a border string into a Polygon added
 * to a MapView's overlays.
 */
package com.raltenor.uszipcode.lite.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.raltenor.uszipcode.lite.R;
import com.raltenor.uszipcode.lite.database.DBManager;
import com.raltenor.uszipcode.lite.database.ICD;
import com.raltenor.uszipcode.lite.phone.AboutActivity;
import com.raltenor.uszipcode.lite.phone.ICDListActivity;
import com.raltenor.uszipcode.lite.phone.ICDNearMECategoryActivity;
import com.raltenor.uszipcode.lite.phone.SettingsActivity;
import com.raltenor.uszipcode.lite.tablet.SettingsMultiActivity;
import com.raltenor.uszipcode.map.Polygon;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Util {

	public static void CheckDatabaseFiles(Activity context) {
		// Hands the activity to DBManager, which does all the checking; this wrapper adds no logic
		// of its own.
		DBManager.ValidateDatabase(context);
	}
	
	public static boolean ISFullversion(Context context)
	{
		// The result is true when "lite" is absent (indexOf gives -1) or starts the package name
		// (index 0), and false only when it appears later, as in a name ending in ".lite".
		return context.getPackageName().toLowerCase().indexOf("lite")<=0;
	}
	
	public static void LoadAds(Activity context)
	{
		// Ads load only when ISFullversion is false, and only into screens whose layout has the
		// adlinearLayout container.
		if(!ISFullversion(context))
		{
			LinearLayout layout = (LinearLayout)context.findViewById(R.id.adlinearLayout);
			if(layout != null)
			 {
			    AdView adView;
			    // Honeycomb tablets get the larger IAB banner size and other devices get the
			    // standard banner; each call adds one more AdView to the container.
			    if (UIUtils.isHoneycombTablet(context)) adView = new AdView(context, AdSize.IAB_BANNER,"YOUR_ADMOB_PUBLISHER_ID");
			    else adView = new AdView(context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				layout.addView(adView);
				AdRequest request = new AdRequest();
				request.setTesting(false);
				adView.loadAd(request);		
			 }	
		}
	}
	
	public static void ClearSettings(Context context)
	{
		
		// Held in a final local so the anonymous listener below can capture it.
		final Context m_Context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be dismissed with Back, so the user must choose; only "Yes" rewrites
		// the settings, and "No" just closes it.
		builder.setMessage("Are you sure you want to restore to default settings?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   Util.RestoreSettingsDefault(m_Context);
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
	
	public static void CheckInitSettings(Context context)
	{
		
					String setto ="0";
					// The flag is missing on first run, so the "0" default matches and the reset
					// runs. The flag is set to "1" before the defaults are written, so later calls
					// skip the reset until the preferences are cleared.
					if(Util.getSharedString(context, "DefaultValueUpdated",setto).equals(setto))
					{
					setto ="1";
					Util.setSharedString(context, "DefaultValueUpdated",setto);
					
					RestoreSettingsDefault(context);
					}
						
	}
	
	
	public static void RestoreSettingsDefault(Context context)
	{
		
							// Both branches write the same keys and values except FullSearch,
							// FullSuggest, EmailType, EmailExtra and ZipBorder, which are true in
							// the full build and false in the lite one. EmailAddress is true in
							// both.
							if(ISFullversion(context))
							{
							
									// Each setShared call commits on its own, so every key is
									// written to storage separately.
									setSharedString(context,"DefaultScreen","0");
									setSharedString(context,"DistanceUnit","1");
									
									setSharedBoolean(context,"ShowListIcon",true);
									setSharedString(context,"ListIcon","1");
									
									setSharedBoolean(context,"ShowSortBar",true);
									setSharedBoolean(context,"ShowFilterBar",false);
									
									setSharedString(context,"SortBarDefault","1");
									
									setSharedString(context,"SearchLimit","30");
									setSharedBoolean(context,"FullSearch",true);
									
									setSharedString(context,"SuggestLimit","10");
									setSharedBoolean(context,"FullSuggest",true);
									
									
									setSharedBoolean(context,"EmailType",true);
									setSharedBoolean(context,"EmailAddress",true);
									setSharedBoolean(context,"EmailExtra",true);
									
									//Location
									setSharedBoolean(context,"LocationServices",true);
									setSharedBoolean(context,"LocUseZipcode",true);
									// The default location is zip 10009, with its latitude and
									// longitude stored as strings so they can be read back through
									// getSharedString.
									setSharedString(context,"LocZipcode","10009");
									setSharedString(context,"LocZipcodeLat","40.727093");
									setSharedString(context,"LocZipcodeLng","-73.97864");
									
									setSharedString(context,"MapType","1");
									setSharedString(context,"MyLocIcon","1");
									setSharedString(context,"LocIcon","1");
									setSharedBoolean(context,"ZipBorder",true);
									
									setSharedString(context,"NearMeListLimit","30");
									setSharedString(context,"NearMeDistance","50");
									setSharedString(context,"NearMeView","1");
										
									
							
							}else
							{
									// Numeric choices here are stored as strings such as "1" or
									// "30"; readers compare them with equals or parse them through
									// getSharedInt.
									setSharedString(context,"DefaultScreen","0");
									setSharedString(context,"DistanceUnit","1");
									
									setSharedBoolean(context,"ShowListIcon",true);
									setSharedString(context,"ListIcon","1");
									
									setSharedBoolean(context,"ShowSortBar",true);
									setSharedBoolean(context,"ShowFilterBar",false);
									
									setSharedString(context,"SortBarDefault","1");
									
									setSharedString(context,"SearchLimit","30");
									setSharedBoolean(context,"FullSearch",false);
									
									setSharedString(context,"SuggestLimit","10");
									setSharedBoolean(context,"FullSuggest",false);
									
									
									setSharedBoolean(context,"EmailType",false);
									setSharedBoolean(context,"EmailAddress",true);
									setSharedBoolean(context,"EmailExtra",false);
									
									//Location
									setSharedBoolean(context,"LocationServices",true);
									setSharedBoolean(context,"LocUseZipcode",true);
									setSharedString(context,"LocZipcode","10009");
									setSharedString(context,"LocZipcodeLat","40.727093");
									setSharedString(context,"LocZipcodeLng","-73.97864");
									/// END Location
									
									
									setSharedString(context,"MapType","1");
									setSharedString(context,"MyLocIcon","1");
									setSharedString(context,"LocIcon","1");
									setSharedBoolean(context,"ZipBorder",false);
									
									setSharedString(context,"NearMeListLimit","30");
									setSharedString(context,"NearMeDistance","50");
									setSharedString(context,"NearMeView","1");
							
							}
		
	}
	
	
	  public static void ShowAlert(Context context,String alert)
	  {
	    AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
	    // The neutral "Ok" listener does nothing, and pressing the button still closes the dialog.
	    alertbox.setMessage(alert);
	    
	    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface arg0, int arg1) {}
	     });
	    alertbox.show();
	  }
	
	
	  public static void goHome(Context context) 
	  {
	  }
	  
	  
	  public static void goSearch(Activity context)
	  {
		  // Opens the activity's search UI with no initial query, no selected text, empty app data
		  // and no global search.
		  context.startSearch(null, false, Bundle.EMPTY, false);
	  }
	  
	 public static void goBrowse(Context context)
	 {
		 Intent intent = new Intent(context, ICDNearMECategoryActivity.class);
		 intent.putExtra("Title", "Near Me Category");
		 // Type 1 with the "Near Me Category" title goes to the category screen.
		 intent.putExtra("Type", 1);
		 context.startActivity(intent);
		 
	 }
 
	 public static void goFavorites(Context context)
	 {
		 Intent intent = new Intent(context, ICDListActivity.class);
		 intent.putExtra("Title", "Favorites");
		 // Reaches the same activity as goHistory and differs only by Title "Favorites" and Type 2
		 // instead of 1.
		 intent.putExtra("Type", 2);
		 context.startActivity(intent);
	 }
	 
	 
	 public static void goSettingsViewer(Context context)
	 {
		 final Intent intent = new Intent(context, SettingsActivity.class);
		    // SettingsActivity is started with one of three custom action strings, Viewer, Search
		    // or List, set by the three goSettings variants; goSettings itself sets no action.
		    intent.setAction("android.intent.action.Viewer");
		    context.startActivity(intent); 
	 }
	 
	 
	 public static void goSettingsSearch(Context context)
	 {
		 final Intent intent = new Intent(context, SettingsActivity.class);
		    intent.setAction("android.intent.action.Search");
		    context.startActivity(intent); 
	 }
	 
	 
	 
	 public static void goSettingsList(Context context)
	 {
		 final Intent intent = new Intent(context, SettingsActivity.class);
		    intent.setAction("android.intent.action.List");
		    context.startActivity(intent); 
	 }
	 
	 
	 public static void goSettings(Context context) 
	  {
		 // Phones open the single settings screen and Honeycomb tablets open the multi-pane
		 // SettingsMultiActivity.
		 if(!UIUtils.isHoneycombTablet(context))
		 {
		    final Intent intent = new Intent(context, SettingsActivity.class);
		    context.startActivity(intent);
		 }else
		 {
			 final Intent intent = new Intent(context, SettingsMultiActivity.class);
			    context.startActivity(intent);
		 }
	  }
	  
	  
	  public static void goAbout(Context context)
	  {
	    final Intent intent = new Intent(context, AboutActivity.class);
	    intent.putExtra("Title", "About");
	    intent.putExtra("Type", 1);
	    context.startActivity(intent);
	  }
	  
	  
	  public static void goHistory(Context context)
	  {
	    final Intent intent = new Intent(context, ICDListActivity.class);
	    intent.putExtra("Title", "History");
	    intent.putExtra("Type", 1);
	    context.startActivity(intent);
	  }
	  
	  
	  
	  
	  ////////////////////////////////////////Settings Values
	  public static String getSharedString(Context context, String key, String DefaultValue)
	    {
	    	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    	// A missing key returns DefaultValue unchanged.
	    	String value = app_preferences.getString(key, DefaultValue);
	    	return value;
	    }
	    
	  public static void setSharedString(Context context, String key,String Value)
	    {
	 	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	       SharedPreferences.Editor editor = prefs.edit();
	    	 editor.putString(key, Value);
	    	 editor.commit(); 	 		
	    }
	    
	    
	  public static int getSharedInt(Context context, String key, int DefaultValue)
	    {
		  
	    	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    	// Reads the value as a string, with the default also as a string, and then parses it,
	    	// because settings such as "SearchLimit" are stored as strings. A stored "30" gives
	    	// 30, and a stored "abc" falls back to DefaultValue.
	    	String setting = app_preferences.getString(key, Integer.toString(DefaultValue));
	    	int value = DefaultValue;
	    	try
	    	{
	    		value = Integer.parseInt(setting);
	    	}catch (NumberFormatException e) {
	    	    // String is not an integer.
	    	}
	
	
	    	return value;
	    }
	    
	    
	  public static void setSharedInt(Context context, String key,int Value)
	    {
	 	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	       SharedPreferences.Editor editor = prefs.edit();
	    	 // Writes a real int, unlike the string values that RestoreSettingsDefault stores.
	    	 editor.putInt(key, Value);
	    	
	    	       
	     editor.commit();
	 	
	    	
	    }
	    
	    
	    
	    public static boolean getSharedBoolean(Context context, String key, boolean DefaultValue)
	    {
	    	SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    	// A missing key returns DefaultValue.
	    	boolean value = app_preferences.getBoolean(key, DefaultValue);
	    	return value;
	    }
	    
	    public static void setSharedBoolean(Context context, String key, boolean Value)
	    {
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		       SharedPreferences.Editor editor = prefs.edit();
		    	 // commit writes synchronously, so the value is saved when this returns.
		    	 editor.putBoolean(key, Value);
		    	 editor.commit();  
	    }
	    
	    ///END Settings Values
	    
	    
	  //////////////////////////////////////////Map Functions   
		public static double GetDistanceKM(float lat_a, float lng_a, float lat_b, float lng_b)
		{
		    // The factor that converts degrees to radians; each coordinate is divided by it.
		    double pk = 180/Math.PI;
		    
		    double a1 = lat_a / pk;
		    double a2 = lng_a / pk;
		    double b1 = lat_b / pk;
		    double b2 = lng_b / pk;
		    
		    // Rounding can still put the sum for identical or very close points just above 1,
		    // so it is kept within -1..1 before acos, which would return NaN outside it.
		    double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
		    double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
		    double t3 = Math.sin(a1)*Math.sin(b1);
		    double tt = Math.acos(Math.max(-1, Math.min(1, t1 + t2 + t3)));
		    // The angle is multiplied by an Earth radius of 6,366,000 m and divided by 1000 to
		    // give km. Two points one degree of latitude apart give 0.0174533 rad, then 111,107.7
		    // m, then 111.11 km after rounding.
		    double distance =  (6366000*tt)/1000;
		    return Util.Round_Double(distance,2); 
		}
	    
	    
	    public static double Round_Double(double number, int scale) 
		{
		try {
				// BigDecimal(double) keeps the exact binary value, so half-up applies to it. 2.675
				// is stored just below 2.675 and rounds to 2.67 at scale 2.
				BigDecimal RD = new BigDecimal(number);
				RD = RD.setScale(scale, BigDecimal.ROUND_HALF_UP);
				return RD.doubleValue();
			} catch (Exception e) {
									// NaN and infinite inputs make BigDecimal throw, and they come
									// back unrounded.
									return number;
									}
		}
		
		
		public static String GetDistanceDesc(Context context, double lat1,double lng1, double lat2,double lng2)
		{
			// The double coordinates are narrowed to float before the distance is computed.
			double distance = GetDistanceKM((float)lat1,(float)lng1,(float)lat2,(float)lng2);
			
			String DU = Util.getSharedString(context, "DistanceUnit", "1");
			
			// Km is the text for any unit value other than "1".
			String desc = distance+" KM";
			
			if(DU.equals("1")) //Mile
			{
				
				// Converts km to miles and rounds again to two places. 111.11 km times 0.621371 is
				// 69.0405, shown as "69.04 MI".
				distance = distance*0.621371;
				distance = Util.Round_Double(distance, 2);
				desc = distance+" MI";
			}
			
			
			return desc;
		}
	
		
		public static int GetListIcon(Context context)
		 {
		  // Style "1", and any value not matched below, both give custom1.
		  int icon = R.drawable.hospital_mark_custom1;
		  
		  String LocIcon = Util.getSharedString(context,"ListIcon","1");
		  
		  
		  // Only "2" to "6" choose another hospital marker, so a value outside that range silently
		  // keeps the default.
		  if(!LocIcon.equals("1"))
		  {
		   if(LocIcon.equals("2"))
		   {
		    icon = R.drawable.hospital_mark_custom2;
		   }else    if(LocIcon.equals("3"))
		   {
		    icon = R.drawable.hospital_mark_custom3;
		   }else    if(LocIcon.equals("4"))
		   {
		    icon = R.drawable.hospital_mark_custom4;
		   }else    if(LocIcon.equals("5"))
		   {
		    icon = R.drawable.hospital_mark_custom5;
		   }else    if(LocIcon.equals("6"))
		   {
		    icon = R.drawable.hospital_mark_custom6;
		   }
		  }
		  
		  return icon;
		 }
		
		
		public static int GetLocMapIcon(Context context)
		 {
		  // Same mapping as GetListIcon, but read from the "LocIcon" key used for map markers.
		  int icon = R.drawable.hospital_mark_custom1;
		  
		  String LocIcon = Util.getSharedString(context,"LocIcon","1");
		  
		  
		  if(!LocIcon.equals("1"))
		  {
		   if(LocIcon.equals("2"))
		   {
		    icon = R.drawable.hospital_mark_custom2;
		   }else    if(LocIcon.equals("3"))
		   {
		    icon = R.drawable.hospital_mark_custom3;
		   }else    if(LocIcon.equals("4"))
		   {
		    icon = R.drawable.hospital_mark_custom4;
		   }else    if(LocIcon.equals("5"))
		   {
		    icon = R.drawable.hospital_mark_custom5;
		   }else    if(LocIcon.equals("6"))
		   {
		    icon = R.drawable.hospital_mark_custom6;
		   }
		  }
		  
		  return icon;
		 }
		
		
		
		public static int GetMyLocMapIcon(Context context)
		 {
		  // The my-location marker has only four styles; "2" to "4" switch it, and anything else
		  // keeps custom1.
		  int icon = R.drawable.mylocation_mark_custom1;
		  
		  String LocIcon = Util.getSharedString(context,"MyLocIcon","1");
		  
		  
		  if(!LocIcon.equals("1"))
		  {
		   if(LocIcon.equals("2"))
		   {
		    icon = R.drawable.mylocation_mark_custom2;
		   }else    if(LocIcon.equals("3"))
		   {
		    icon = R.drawable.mylocation_mark_custom3;
		   }else    if(LocIcon.equals("4"))
		   {
		    icon = R.drawable.mylocation_mark_custom4;
		   }
		  }
		  
		  return icon;
		 }
		
				
		public static void AddBorderOverlay(Context context, ICD icd, String Border, MapView map)
		{
			
			// An empty border string adds no overlay.
			if(Border.length()!=0)
			{
				ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
				
				// Points are separated by "#", and each point is "longitude,latitude", so index 1
				// is read as latitude and index 0 as longitude.
				String[] point_desc = Border.split("#");
				for(int ia=0; ia< point_desc.length;ia++)
				{
					try
					{
						double point_lat =   Double.parseDouble(point_desc[ia].split(",")[1]);
						double point_lng =  Double.parseDouble(point_desc[ia].split(",")[0]);
						// GeoPoint takes microdegrees, so the degrees are multiplied by 1E6 and
						// truncated toward zero. "-73.97864,40.727093" gives about (40727093,
						// -73978640).
						points.add(new GeoPoint((int)(point_lat*1E6),(int)(point_lng*1E6)));
					}catch(Exception e)
					{
						
					}
					
				}
				
				// A polygon is built only if at least one point parsed; entries that fail to parse
				// are skipped by the empty catch.
				if(points.size()!=0)
				{
					int color =  0;
					
					// The product is made non-negative so its first decimal digit can be read
					// below. With rowid 12 and population 3000, comp is 36000.
					int comp = icd.rowid*icd.population;
					
					if(comp<0)
						comp = -comp;
					
					
					// pick the border color from the first digit of the row/population product
					switch (Integer.parseInt(Integer.toString(comp).substring(0,1))) {
			        // Only a product of exactly 0 starts with the digit 0, so this color marks
			        // zero values.
			        case 0:
							color  =  Color.parseColor("#DD55DD");
			            break;
			        case 1:
			        	color  =  Color.parseColor("#00ff00");
			            break;
			        case 2:
			        	color  =  Color.parseColor("#0000ff");
			            break;
			        // The 36000 example has first digit 3, so its border is drawn in cyan.
			        case 3:
			        	color =  Color.parseColor("#00ffff");
			            break;
			        case 4:
			        	color  =  Color.parseColor("#ff0000");
			            break;
			        case 5:
			        	color  =   Color.parseColor("#4D0099");
			            break;
			        case 6:
			        	color =  Color.parseColor("#FF9900");
			            break;
			        case 7:
			        	color = Color.parseColor("#33CC66");
			            break;
			        case 8:
			        	color = Color.parseColor("#000033");
			            break;
			        case 9:
			        	color =   Color.parseColor("#FF0FF0");
			            break;
			        default:
			          
			            break;
			    }
					
					
					 // The polygon joins the map's overlay list and stays there for as long as
					 // that list holds it.
					 Polygon polygon = new Polygon(points, color);
					 map.getOverlays().add(polygon);
				}//points size
				
			}
			
			
		}
		////////////////////////////////////////////
		
    
}
