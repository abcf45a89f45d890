// Stand-in for the map library's Projection: a flat mapping of the view's span onto its pixels.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * A flat linear mapping, unlike the map library's Mercator projection.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		GeoPoint c = mapView.getMapCenter();
		out.x = (int) (mapView.getWidth() / 2 + (long) (in.getLongitudeE6() - c.getLongitudeE6())
				* mapView.getWidth() / mapView.lonSpanE6);
		out.y = (int) (mapView.getHeight() / 2 - (long) (in.getLatitudeE6() - c.getLatitudeE6())
				* mapView.getHeight() / mapView.latSpanE6);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		int w = Math.max(mapView.getWidth(), 1);
		int h = Math.max(mapView.getHeight(), 1);
		return new GeoPoint(c.getLatitudeE6() - (int) ((long) (y - h / 2) * mapView.latSpanE6 / h),
				c.getLongitudeE6() + (int) ((long) (x - w / 2) * mapView.lonSpanE6 / w));
	}
}
