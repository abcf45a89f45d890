package com.raltenor.uszipcode.lite.popupwindow;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One action of a QuickAction: its title, icon and what a tap on it does.
 */
public class ActionItem {
	String title;
	Drawable icon;
	View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
