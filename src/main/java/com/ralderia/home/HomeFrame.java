/*
 * Builds the home screen's view tree in code: a vertical LinearLayout holding a top bar that wraps
 * its content and a content area that takes the remaining height. showPage swaps pages by
 * replacing the single child of the top bar and of the page layer. The page layer is the content
 * view's first child, so views added later through getContentView draw above it.
 */
package com.ralderia.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The home screen: a top bar area over the content view. The shown page sits at the bottom of the
 * content view, so a view added to it covers the page.
 */
public class HomeFrame {
	private final LinearLayout rootView;
	private final FrameLayout topBar;
	private final FrameLayout contentView;
	private final FrameLayout pageView;

	public HomeFrame(Context context) {
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		topBar = new FrameLayout(context);
		contentView = new FrameLayout(context);
		pageView = new FrameLayout(context);
		// Added first, so it stays lowest in the content FrameLayout's drawing order.
		contentView.addView(pageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the content view all the height left after the top
		// bar.
		rootView.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public View getView() {
		return rootView;
	}

	public ViewGroup getContentView() {
		return contentView;
	}

	public void setBarsVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the content view grows into the freed space.
		topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	void showPage(View toolbar, View content) {
		setChild(topBar, toolbar);
		setChild(pageView, content);
	}

	private static void setChild(ViewGroup parent, View child) {
		parent.removeAllViews();
		if (child != null) {
			// A view can have only one parent; detaching it first avoids the exception addView
			// throws when a module returns a view that is still attached elsewhere.
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			parent.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
