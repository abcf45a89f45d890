/*
 * Popup menu tied to one anchor view. The constructor inflates the quickaction layout into a
 * focusable, wrap-content PopupWindow, and addActionItem appends one TextView per ActionItem to
 * the track container. show then drops the window down from the anchor.
 */
package com.raltenor.uszipcode.lite.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltenor.uszipcode.lite.R;

/**
 * A popup of action items shown over the view it was made on.
 */
public class QuickAction {
	private final View mAnchor;
	private final PopupWindow mWindow;
	private final ViewGroup mTrack;
	private int mAnimStyle;

	public QuickAction(View anchor) {
		mAnchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// The item is inflated against mTrack to get its layout params but is not attached; it is
		// added by hand below.
		TextView item = (TextView) LayoutInflater.from(mAnchor.getContext()).inflate(R.layout.action_item, mTrack, false);
		item.setText(action.title);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.icon, null, null);
		item.setOnClickListener(action.listener);
		mTrack.addView(item);
	}

	/** Any style but 0 lets the popup fade in and out. */
	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void show() {
		// The stored value only switches animation on or off: any non-zero style becomes the
		// platform dialog animation.
		mWindow.setAnimationStyle(mAnimStyle == 0 ? 0 : android.R.style.Animation_Dialog);
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
