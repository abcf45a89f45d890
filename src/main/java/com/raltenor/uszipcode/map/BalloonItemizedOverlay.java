/*
 * Single-balloon overlay: onTap builds a balloon view for the tapped item, removes any earlier
 * one, and adds the new one to the map at the item's pixel position. balloonView holds the balloon
 * shown, or null when none is. The balloon body calls onBalloonTap, whose default does nothing,
 * and its close button calls hideBalloon.
 */
package com.raltenor.uszipcode.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.raltenor.uszipcode.lite.R;

/**
 * An ItemizedOverlay whose markers open a balloon with the item's title and snippet when tapped. A
 * tap on the balloon goes to onBalloonTap; its close button hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private View balloonView;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected final boolean onTap(final int index) {
		final Item item = createItem(index);
		// Removing the old balloon first keeps at most one on the map.
		hideBalloon();
		balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBalloonTap's return value is ignored here.
				onBalloonTap(index, item);
			}
		});
		balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBalloon();
			}
		});

		// The position is projected once, at tap time. Margins below 0 are clamped, so a point
		// left of or above the view still puts the balloon at the edge.
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = Math.max(p.x, 0);
		params.topMargin = Math.max(p.y, 0);
		mapView.addView(balloonView, params);
		// Returning true consumes the tap.
		return true;
	}

	public void hideBalloon() {
		if (balloonView != null) {
			mapView.removeView(balloonView);
			balloonView = null;
		}
	}
}
