package com.ralderia.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * The reader's More menu: its groups, one below the other.
 */
public class MoreMenu extends LinearLayout {
	public MoreMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding(0, 8, 0, 8);
	}

	/** The group with this id, or null when there is none. */
	public MoreMenuGroup getMenuGroup(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == id) {
				return (MoreMenuGroup) getChildAt(i);
			}
		}
		return null;
	}

	public void addMenuGroup(MoreMenuGroup group) {
		addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
