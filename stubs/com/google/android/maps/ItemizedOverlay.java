// Stand-in for the map library's ItemizedOverlay: draws a marker per item and finds the item a
// tap falls on.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Calls createItem on every request, unlike the map library, which hands out items built once
	 * by populate().
	 */
	public Item getItem(int position) {
		return createItem(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (int i = 0; i < size(); i++) {
			mapView.getProjection().toPixels(getItem(i).getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(tapped, null);
		Point p = new Point();
		for (int i = size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(getItem(i).getPoint(), p);
			Rect hit = new Rect(defaultMarker.getBounds());
			hit.offset(p.x, p.y);
			if (hit.contains(tap.x, tap.y)) return onTap(i);
		}
		return false;
	}
}
