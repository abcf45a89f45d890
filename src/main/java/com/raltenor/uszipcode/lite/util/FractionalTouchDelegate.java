/*
 * Touch delegate that decides at ACTION_DOWN whether to take a gesture, going by where the touch
 * lands as a fraction of the parent's size. It then forwards that gesture's events to the delegate
 * view, recentred on it.
 */
package com.raltenor.uszipcode.lite.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Sends touches on a part of a parent view, given as fractions of its size, to a smaller child.
 */
public class FractionalTouchDelegate extends TouchDelegate {
	private final View mParent;
	private final View mDelegate;
	private final RectF mFraction;
	private boolean mDelegating;

	public FractionalTouchDelegate(View parent, View delegate, RectF fraction) {
		super(new Rect(), delegate);
		mParent = parent;
		mDelegate = delegate;
		mFraction = fraction;
	}

	public static void setupDelegate(View parent, View delegate, RectF fraction) {
		parent.setTouchDelegate(new FractionalTouchDelegate(parent, delegate, fraction));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// The touch becomes fractions of the parent's width and height. On a 300 px wide
			// parent, a touch at x 270 gives 0.9, which lies inside a fraction rect running from
			// 0.8 to 1.
			float x = event.getX() / mParent.getWidth();
			float y = event.getY() / mParent.getHeight();
			mDelegating = mFraction.contains(x, y);
		}
		if (!mDelegating) return false;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mDelegating = false;
		// Each forwarded event is moved to the delegate's centre so that it falls inside the
		// delegate's bounds.
		event.setLocation(mDelegate.getWidth() / 2f, mDelegate.getHeight() / 2f);
		return mDelegate.dispatchTouchEvent(event);
	}
}
