package com.raltenor.uszipcode.lite.ui;

/**
 * Told the ZIP code of the marker whose balloon was tapped.
 */
public interface OnMapClickListener {
	void onMapClick(String Code);
}
