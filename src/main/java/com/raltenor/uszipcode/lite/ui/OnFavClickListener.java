package com.raltenor.uszipcode.lite.ui;

/**
 * Told when the viewer's star changes the favorite of a ZIP.
 */
public interface OnFavClickListener {
	void onFavChecked(int ICDKey, boolean checked);
}
