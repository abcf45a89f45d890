/*
 * Overlay that, on each non-shadow pass, projects its geo points to pixels and joins them into a
 * closed path, then fills and strokes that path.
 */
package com.raltenor.uszipcode.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;

/**
 * A ZIP border: the points are filled in a see-through shade of the colour and outlined in it.
 */
public class Polygon extends Overlay {
	private final ArrayList<GeoPoint> points;
	private final int color;

	public Polygon(ArrayList<GeoPoint> points, int color) {
		this.points = points;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing is skipped in the shadow pass and for an empty border.
		if (shadow || points.isEmpty()) return;
		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < points.size(); i++) {
			mapView.getProjection().toPixels(points.get(i), p);
			if (i == 0) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);
		}
		path.close();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		// The fill keeps the RGB at alpha 60 of 255; for example, a colour of 0xFF0000FF fills
		// with 0x3C0000FF.
		paint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// The outline uses the colour as given, alpha included, at 2 px wide.
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}
}
