/*
 * Builds a one-row bar from three nested LinearLayouts and routes each added button into the left,
 * centre or right section by its TB_Position. The sections are created once in the constructor and
 * never replaced, so buttons pile up in the order they are added within each section, and getView
 * returns the outer row for the caller to place.
 */
package com.ralderia.view.toolbar.imp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

/**
 * A top bar in one row: left items in order, centre items in the middle, right items at the end.
 */
public class TopToolbarImpl implements TopToolbar {
	private final LinearLayout bar;
	private final LinearLayout left;
	private final LinearLayout center;
	private final LinearLayout right;

	public TopToolbarImpl(Context context) {
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		left = new LinearLayout(context);
		left.setGravity(Gravity.CENTER_VERTICAL);
		center = new LinearLayout(context);
		center.setGravity(Gravity.CENTER);
		right = new LinearLayout(context);
		right.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(left, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Zero width with weight 1 lets the centre section take whatever width the two side
		// sections leave, which pins the side sections to the ends and centres items in the gap
		// between them.
		bar.addView(center, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		bar.addView(right, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBackgroundColor(int color) {
		bar.setBackgroundColor(color);
	}

	@Override
	public void addItem(ToolbarButton button, TB_Position position) {
		// Any position other than LT or CENTER, null included, goes to the right section.
		LinearLayout side = position == TB_Position.Position_LT ? left : position == TB_Position.Position_CENTER ? center : right;
		side.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public View getView() {
		return bar;
	}
}
