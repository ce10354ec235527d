/*
 * Builds the reader's whole view tree in code and keeps the layers that sit over it. A vertical
 * column stacks the top bar (title plus More button), the review bar container and the document
 * container, which takes all remaining height. Two full-size layers follow it in the root
 * FrameLayout, so the More menu's layer draws above the column and the mask layer above both. The
 * More button opens the menu layer and a tap on that layer closes it; a mask view stays until it
 * or its layer is tapped. showPanel lists the current document's annotations.
 */
package com.ralderia.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.doc.DocAnnot;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.module.sharedreview.CommentCountManager;
import com.ralderia.view.menu.MoreMenu;

import java.util.ArrayList;

/**
 * The reader's screen: a top bar with the More button, the review bar container and the document
 * view, with the More menu's layer and a mask layer above them all.
 */
public class ReaderFrame {
	private final Activity activity;
	private final FrameLayout rootView;
	private final LinearLayout topBar;
	private final TextView moreButton;
	private final LinearLayout reviewBarContainer;
	private final FrameLayout documentContainer;
	private final FrameLayout menuLayer;
	private final MoreMenu moreMenu;
	private final FrameLayout maskLayer;
	private View maskView;

	public ReaderFrame(Activity activity) {
		this.activity = activity;
		rootView = new FrameLayout(activity);
		LinearLayout main = new LinearLayout(activity);
		main.setOrientation(LinearLayout.VERTICAL);
		topBar = new LinearLayout(activity);
		topBar.setBackgroundColor(activity.getResources().getColor(R.color.ui_color_blue_ff179cd8));
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setPadding(24, 24, 24, 24);
		// The title must stay the top bar's first child, because setTitle finds it with
		// getChildAt(0). Its weight of 1 pushes the More button to the right end.
		topBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		moreButton = new TextView(activity);
		moreButton.setText(R.string.rd_more);
		moreButton.setTextColor(Color.WHITE);
		moreButton.setPadding(24, 24, 24, 24);
		topBar.addView(moreButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuLayer.setVisibility(View.VISIBLE);
			}
		});
		reviewBarContainer = new LinearLayout(activity);
		reviewBarContainer.setOrientation(LinearLayout.VERTICAL);
		documentContainer = new FrameLayout(activity);
		main.addView(topBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		main.addView(reviewBarContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the document container whatever height the top bar and
		// review bars leave.
		main.addView(documentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		moreMenu = new MoreMenu(activity);
		menuLayer = new FrameLayout(activity);
		// A translucent black scrim behind the menu, which is pinned top-end; taps outside the
		// menu land on this layer and close it.
		menuLayer.setBackgroundColor(0x66000000);
		menuLayer.setVisibility(View.GONE);
		menuLayer.addView(moreMenu, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		menuLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMoreMenu();
			}
		});
		maskLayer = new FrameLayout(activity);
		maskLayer.setVisibility(View.GONE);
		maskLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMaskView();
			}
		});
		// The order of adding is the drawing order: the column first, then the menu layer, then
		// the mask layer on top.
		rootView.addView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.addView(menuLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.addView(maskLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return rootView;
	}

	public Context getContext() {
		return activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setTitle(CharSequence title) {
		((TextView) topBar.getChildAt(0)).setText(title);
	}

	public View getMoreButton() {
		return moreButton;
	}

	public MoreMenu getMoreMenu() {
		return moreMenu;
	}

	public void hideMoreMenu() {
		menuLayer.setVisibility(View.GONE);
	}

	public ViewGroup getReviewBarContainer() {
		return reviewBarContainer;
	}

	FrameLayout getDocumentContainer() {
		return documentContainer;
	}

	public boolean isToolbarShowing() {
		return topBar.getVisibility() == View.VISIBLE;
	}

	void setToolbarShowing(boolean showing) {
		// GONE rather than INVISIBLE, so the review bars and document move up into the freed
		// space.
		topBar.setVisibility(showing ? View.VISIBLE : View.GONE);
	}

	/** Shows the view over the whole reader until it is tapped. */
	public void showMaskView(View view) {
		// Removing any earlier mask view first keeps at most one in the layer; isMaskShowing
		// depends on maskView, which hideMaskView clears.
		hideMaskView();
		maskView = view;
		maskLayer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskLayer.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMaskView();
			}
		});
	}

	public View getMaskView() {
		return maskView;
	}

	public boolean isMaskShowing() {
		return maskView != null;
	}

	private void hideMaskView() {
		maskLayer.removeAllViews();
		maskLayer.setVisibility(View.GONE);
		maskView = null;
	}

	/** Shows a panel: 3 is the comments panel, the document's annotations; it resets the counts of new comments. */
	public void showPanel(int panel) {
		if (panel != 3) {
			return;
		}
		// Counts are reset before the list is built, even with no document open; the dialog then
		// shows its title with no items.
		CommentCountManager.getInstance().reset();
		ArrayList<String> items = new ArrayList<String>();
		DM_Document document = AppContext.getInstance().getReader().getDocManager().getCurrentDocument();
		if (document != null) {
			for (DocAnnot annot : document.getAnnots()) {
				// pageIndex is zero-based, so an annotation with pageIndex 0 is listed as page 1.
				items.add(activity.getString(R.string.rv_sr_comment_item, annot.pageIndex + 1, annot.author, annot.contents));
			}
		}
		// The items have no click listener; the list only shows the comments.
		new AlertDialog.Builder(activity).setTitle(R.string.rv_sr_comments).setItems(items.toArray(new String[0]), null).show();
	}
}
