/*
 * Single no-argument callback signalling that a load has finished; ICDListActivity implements it
 * to refresh its map.
 */
package com.raltenor.uszipcode.lite.location;

public interface OnLocLoadFinishListener {
	
	void onLocationLoadFinish();
}
