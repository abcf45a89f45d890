/*
 * Marker overlay backed by a plain list: createItem and size read from items, and a balloon tap
 * passes the item's title to the listener as a code.
 */
package com.raltenor.uszipcode.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.raltenor.uszipcode.lite.ui.OnMapClickListener;

import java.util.ArrayList;

/**
 * The app's markers. A tap on a marker's balloon reports the item's title, its ZIP code, to the
 * OnMapClickListener.
 */
public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private OnMapClickListener onMapClickListener;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the point.
		super(boundCenterBottom(defaultMarker), mapView);
	}

	public void addOverlay(OverlayItem overlay) {
		items.add(overlay);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		// With no listener set, the tap is still reported as handled.
		if (onMapClickListener != null) onMapClickListener.onMapClick(item.getTitle());
		return true;
	}
}
