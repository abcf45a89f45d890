// Stand-in for the map library's MapController: keeps the centre and span that the view shows.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latSpanE6 = Math.max(latSpanE6, MapView.MIN_SPAN_E6);
		mapView.lonSpanE6 = Math.max(lonSpanE6, MapView.MIN_SPAN_E6);
		mapView.invalidate();
	}
}
