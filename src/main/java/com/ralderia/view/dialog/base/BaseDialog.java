/*
 * A reusable dialog built in code: a title bar with a Back button and a weighted title, over a
 * container that holds one content view at a time. Subclasses reach the Dialog itself through the
 * protected field. Callers set the title, content, height and delay, then call show, and the
 * dismiss listener hears every close. show either runs at once or is posted to the main thread
 * after the delay.
 */
package com.ralderia.view.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.view.toolbar.ITB_BaseBar;

/**
 * A dialog with a title bar (a back button that closes it, and the title) over a content view.
 */
public abstract class BaseDialog {
	/** Hears that the dialog was closed, by any means. */
	public interface DismissListener {
		void onDismissed();
	}

	protected final Dialog dialog;
	private final TextView backButton;
	private final TextView titleView;
	private final FrameLayout contentContainer;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private long delay;
	private DismissListener dismissListener;

	protected BaseDialog(Activity activity, int theme) {
		dialog = new Dialog(activity, theme);
		// The window feature must be requested before setContentView adds the content, or Android
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new TextView(activity);
		backButton.setText(R.string.dialog_back);
		backButton.setPadding(24, 24, 24, 24);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		titleView.setPadding(24, 24, 24, 24);
		titleBar.addView(backButton);
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		contentContainer = new FrameLayout(activity);
		root.addView(titleBar);
		root.addView(contentContainer);
		dialog.setContentView(root);
		// Set on the Dialog once here, so setDismissListener only swaps the listener; the Back
		// button, the back key and dismiss() all end up here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (dismissListener != null) {
					dismissListener.onDismissed();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitlePosition(ITB_BaseBar.TB_Position position) {
		if (position == ITB_BaseBar.TB_Position.Position_CENTER) {
			titleView.setGravity(Gravity.CENTER);
		} else if (position == ITB_BaseBar.TB_Position.Position_RB) {
			titleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		} else {
			titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}
	}

	/** A Typeface style: 0 normal, 1 bold. */
	public void setTitleStyle(int style) {
		titleView.setTypeface(null, style);
	}

	public void setBackButtonVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	/** Milliseconds between show(...) and the dialog appearing. */
	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void setContentView(View view) {
		// Removing first keeps a single content view; setting a new one replaces the old.
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/** The dialog's height in pixels, or a LayoutParams size. */
	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/** Shows the dialog after the delay, across the screen; fullScreen also fills its height. */
	public void show(final boolean fullScreen) {
		Runnable showing = new Runnable() {
			@Override
			public void run() {
				dialog.show();
				// The size is set on the shown window, after show; height is read when this runs,
				// so a setHeight after show(...) still counts if the delay has not ended.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height);
			}
		};
		// A delay of 0 or less shows the dialog at once on the calling thread; during a delay,
		// isShowing stays false.
		if (delay > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(showing, delay);
		} else {
			showing.run();
		}
	}
}
