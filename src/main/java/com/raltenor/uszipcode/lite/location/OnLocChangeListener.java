/*
 * Callback that receives a new position as latitude and longitude in degrees.
 */
package com.raltenor.uszipcode.lite.location;

public interface OnLocChangeListener {	
	void onLocationChange(double lat, double lng);
}
