/*
 * A code-built Dialog with a title, a sub-title, one content view and a row of buttons chosen by
 * bits. Each button reports its bit to the DialogResultListener and leaves the dialog open, so the
 * listener must call dismiss. Cancelling by the back key, or by an outside tap when allowed,
 * reports onBackClick instead. The size is applied each time showDialog runs.
 */
package com.ralderia.view.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.view.dialog.common.listener.DialogResultListener;

/**
 * A dialog with a title, a sub-title, a content view and the buttons of a bit mask (1 Decline,
 * 4 OK, 256 Join). A button tells the listener its bit; leaving with Back tells onBackClick.
 */
public class MessageDialog {
	/**
	 * Kept to build the buttons, which setButtons may create after construction.
	 */
	private final Activity activity;
	private final Dialog dialog;
	private final TextView titleView;
	private final TextView subTitleView;
	private final LinearLayout contentView;
	private final LinearLayout buttonBar;
	private DialogResultListener listener;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	public MessageDialog(Activity activity, int theme) {
		this.activity = activity;
		dialog = new Dialog(activity, theme);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 16);
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		subTitleView = new TextView(activity);
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		buttonBar = new LinearLayout(activity);
		root.addView(titleView);
		root.addView(subTitleView);
		root.addView(contentView);
		root.addView(buttonBar);
		dialog.setContentView(root);
		// This fires on the back key or an allowed outside tap, not on dismiss(), so closing
		// through dismiss reports nothing.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onBackClick();
				}
			}
		});
	}

	public void setContentView(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setSubTitleVisibility(int visibility) {
		subTitleView.setVisibility(visibility);
	}

	/** Shows the buttons whose bits are set: 1 Decline, 4 OK, 256 Join. */
	public void setButtons(long buttons) {
		// Old buttons go first. The row always runs Decline, OK, Join whatever the mask: 5 (1 | 4)
		// shows Decline and OK, and 260 (4 | 256) shows OK and Join. Other bits add nothing, and 0
		// leaves the row empty.
		buttonBar.removeAllViews();
		addButton(buttons, 1L, R.string.rv_sr_decline);
		addButton(buttons, 4L, android.R.string.ok);
		addButton(buttons, 256L, R.string.rv_sr_join);
	}

	private void addButton(long buttons, final long id, int text) {
		if ((buttons & id) == 0) {
			return;
		}
		TextView button = new TextView(activity);
		button.setText(text);
		button.setPadding(24, 24, 24, 24);
		button.setTextColor(0xFF179CD8);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The click passes the button's bit and does not dismiss the dialog.
					listener.onResult(id);
				}
			}
		});
		buttonBar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setListener(DialogResultListener listener) {
		this.listener = listener;
	}

	public void showDialog() {
		dialog.show();
		// The layout is set after show so it applies to the shown window: full width, with the
		// height from setHeight, WRAP_CONTENT by default.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
