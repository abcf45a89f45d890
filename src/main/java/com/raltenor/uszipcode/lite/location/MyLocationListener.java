/*
 * Passes Android location updates on to one shared OnLocChangeListener callback.
 * SetLocationListener stores the callback. StartGetLocation reads the location preferences and
 * then does one of two things: it registers for GPS and network updates and reports the last known
 * fix, or it reports a saved zipcode position (or 0, 0) right away. StopGetLocation unregisters
 * and clears the stored context and callback. All of this state is static, so every instance
 * shares one callback and one context.
 */
package com.raltenor.uszipcode.lite.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.raltenor.uszipcode.lite.util.Util;

import java.util.List;

public class MyLocationListener implements LocationListener
{
	/**
	 * Static, so whichever instance last called SetLocationListener receives the callbacks.
	 * StartGetLocation calls it without a null check, so it must be set first.
	 */
	private static OnLocChangeListener  locListener = null;
	
	
	public void SetLocationListener(OnLocChangeListener lis){
		
		locListener = lis;
	}


	/**
	 * Holds the value read at the most recent start, and StopGetLocation uses it to decide whether
	 * there is anything to unregister.
	 */
	private static boolean LocationServices ;
	private static boolean LocUseZipcode;
	private static String LocZipcode;
	private static double LocZipcodeLat;
	private static double LocZipcodeLng;
	
	private static Context mContext = null;
	
	public void StartGetLocation(Context context){
		
		mContext = context;
		
		//取得gps狀態
		LocationServices = Util.getSharedBoolean(context, "LocationServices", true);
		LocUseZipcode = Util.getSharedBoolean(context, "LocUseZipcode", false);
		LocZipcode = Util.getSharedString(context, "LocZipcode", "10009");
		// Double.parseDouble throws NumberFormatException if the stored string is not numeric.
		LocZipcodeLat = Double.parseDouble(Util.getSharedString(context, "LocZipcodeLat", "40.727093"));
		LocZipcodeLng = Double.parseDouble(Util.getSharedString(context, "LocZipcodeLng", "-73.97864"));
		
		if (LocationServices)
		{
			//用gps
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	        // Updates come at least 60000 ms and 10 m apart. Both providers deliver to this same
	        // object.
	        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,60000, 10, this);
	        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,60000, 10, this);
			List<String> providers = lm.getProviders(true);		
			Location lastKnownLoc = null;        
			// Walks the enabled providers from last to first and keeps the first non-null fix.
			// With providers [A, B, C] it asks C, then B, then A.
			for (int i = providers.size()-1; i >= 0; i--) {
	        	lastKnownLoc = lm.getLastKnownLocation(providers.get(i));
	            if (lastKnownLoc != null)break;
	        }
	        // If no provider has a cached fix, nothing is reported until onLocationChanged fires.
	        if (lastKnownLoc != null) {
			    locListener.onLocationChange(lastKnownLoc.getLatitude(), lastKnownLoc.getLongitude());
	        }
		}else{
			// Zero latitude and longitude stand for no location, and the activity's
			// onLocationChange treats a zero lat or lng as unset.
			if (LocUseZipcode){
				//用郵遞區號
				locListener.onLocationChange(LocZipcodeLat, LocZipcodeLng);
			}else{
				//不用追蹤地址
				locListener.onLocationChange(0, 0);	
			}			
		}
	}
	
	/**
	 * Needs the mContext stored by an earlier StartGetLocation. Afterwards, callbacks are dropped
	 * because locListener and mContext are null.
	 */
	public void StopGetLocation(){
     	
		if (LocationServices)
		{
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(this);
		}
		
		mContext = null; 
		locListener = null;
		
	}
	
	
	@Override
	public void onLocationChanged(Location locFromGps) {
	   // called when the listener is notified with a location update from the GPS
		double lat = locFromGps.getLatitude(); //緯线 
		double lng = locFromGps.getLongitude(); //经线
		
		// The null check drops updates that arrive after StopGetLocation.
		if (locListener != null) locListener.onLocationChange(lat, lng);
	}
	@Override
	public void onProviderDisabled(String provider) {
	   // called when the GPS provider is turned off (user turning off the GPS on the phone)
		if (mContext!=null)Toast.makeText(mContext, "Gps Disabled", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onProviderEnabled(String provider) {
	    // called when the GPS provider is turned on (user turning on the GPS on the phone)
		if (mContext!=null)Toast.makeText(mContext, "Gps Enabled", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// called when the status of the GPS provider changes
		
	}
	

}
