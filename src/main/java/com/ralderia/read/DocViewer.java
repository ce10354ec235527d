/*
 * Builds the reader's page list and fills it with one ImageView per page. The list is a vertical
 * LinearLayout inside a ScrollView that fills the frame's document container. Each page is
 * rendered at screen width, at least 320 px, with its height kept in the page's proportion.
 * DocReader creates the viewer and calls showPages when a document opens or closes; showBars and
 * hideBars change the frame's toolbar and then re-announce the reader's current state.
 */
package com.ralderia.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralderia.app.AppContext;
import com.ralderia.app.common.ResultCallback;
import com.ralderia.doc.model.DM_Document;

/**
 * Shows the open document's pages one below the other, each as wide as the screen.
 */
public class DocViewer {
	private final ReaderFrame frame;
	private final FrameLayout contentView;
	private final LinearLayout pagesView;

	/**
	 * Puts the page list into the frame's document container, so the frame must already be built;
	 * the ScrollView holds just the one LinearLayout child.
	 */
	DocViewer(ReaderFrame frame) {
		this.frame = frame;
		contentView = frame.getDocumentContainer();
		ScrollView scrollView = new ScrollView(frame.getContext());
		pagesView = new LinearLayout(frame.getContext());
		pagesView.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(pagesView);
		contentView.addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** A viewer before the reader's first screen: its container is on no screen and holds nothing. */
	DocViewer(Context context) {
		frame = null;
		contentView = new FrameLayout(context);
		pagesView = new LinearLayout(context);
	}

	public DM_Document getDocument() {
		return AppContext.getInstance().getReader().getDocManager().getCurrentDocument();
	}

	public ViewGroup getContentView() {
		return contentView;
	}

	public void showBars() {
		setBarsShowing(true);
	}

	public void hideBars() {
		setBarsShowing(false);
	}

	private void setBarsShowing(boolean showing) {
		frame.setToolbarShowing(showing);
		// The parts that follow the toolbar hear it as a change of the reader's state.
		DocReader reader = AppContext.getInstance().getReader();
		// Setting the same value still runs every listener, which gets onStateChanged with old and
		// new state equal.
		reader.setState(reader.getState());
	}

	void showPages(final DM_Document document) {
		// Clearing first keeps a replaced document from adding its pages below the old ones; a
		// null document leaves the list empty.
		pagesView.removeAllViews();
		if (document == null) {
			return;
		}
		final int width = Math.max(AppContext.getInstance().getDisplay().getScreenWidth(), 320);
		for (int i = 0; i < document.getPageCount(); i++) {
			final int page = i;
			document.getPageSize(page, new ResultCallback<Object, Object, Object>() {
				@Override
				public void onResult(boolean success, Object size, Object b, Object c) {
					if (success) {
						// The height follows the page's aspect ratio from the PointF size (x wide,
						// y tall): a 612 by 792 page at width 1080 gives 1080 × 792 / 612 ≈
						// 1397.6, truncated to 1397.
						int height = (int) (width * ((android.graphics.PointF) size).y / ((android.graphics.PointF) size).x);
						document.renderPage(page, width, height, 0, 0, width, height, new ResultCallback<Object, Object, Object>() {
							@Override
							public void onResult(boolean success, Object bitmap, Object b, Object c) {
								// A page whose size lookup or render fails gets no view; each view
								// is appended when its render reports success.
								if (success) {
									ImageView pageView = new ImageView(frame.getContext());
									pageView.setAdjustViewBounds(true);
									pageView.setImageBitmap((Bitmap) bitmap);
									pagesView.addView(pageView);
								}
							}

							@Override
							public void setTag(long tag) {
							}
						});
					}
				}

				@Override
				public void setTag(long tag) {
				}
			});
		}
	}
}
