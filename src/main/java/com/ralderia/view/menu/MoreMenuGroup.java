package com.ralderia.view.menu;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled group of items in the More menu; its view id is the group id.
 */
public class MoreMenuGroup extends LinearLayout {
	public MoreMenuGroup(Context context, int id, String title) {
		super(context);
		setId(id);
		setOrientation(VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(0xFF179CD8);
		titleView.setPadding(32, 16, 32, 8);
		addView(titleView);
	}

	public void addMenuItem(MoreMenuItem item) {
		addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
