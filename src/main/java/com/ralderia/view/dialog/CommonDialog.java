/*
 * Wraps a plain Dialog whose content is built in code: a title, an edit field, a content text, a
 * sub-content text, and a row with Cancel and OK. Callers fill the views through the getters, set
 * the button listeners, then call show. Closing the dialog is left to them.
 */
package com.ralderia.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, an edit field (shown once asked for), a content text, a sub-content text
 * and OK and Cancel buttons. The buttons do nothing until the caller sets their listeners.
 */
public class CommonDialog {
	private final Dialog dialog;
	private final TextView titleView;
	private final EditText editText;
	private final TextView contentText;
	private final TextView subContentText;
	private final TextView okButton;
	private final TextView cancelButton;

	public CommonDialog(Activity activity) {
		dialog = new Dialog(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 16);
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		editText = new EditText(activity);
		editText.setSingleLine();
		// Hidden so dialogs without input leave no empty field; being single-line, it takes no
		// line breaks from Enter.
		editText.setVisibility(View.GONE);
		contentText = new TextView(activity);
		subContentText = new TextView(activity);
		LinearLayout buttons = new LinearLayout(activity);
		cancelButton = button(activity, android.R.string.cancel);
		okButton = button(activity, android.R.string.ok);
		// Both buttons take weight 1 in the row, so Cancel fills the left half and OK the right.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleView);
		root.addView(editText);
		root.addView(contentText);
		root.addView(subContentText);
		root.addView(buttons);
		dialog.setContentView(root);
	}

	/**
	 * The text buttons share one look: 24 px padding and the same blue text.
	 */
	private static TextView button(Activity activity, int text) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setPadding(24, 24, 24, 24);
		button.setTextColor(0xFF179CD8);
		return button;
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public View getTitleView() {
		return titleView;
	}

	public EditText getEditText() {
		// Asking for the field also makes it visible, so call this only for dialogs that take
		// input.
		editText.setVisibility(View.VISIBLE);
		return editText;
	}

	public TextView getContentTextView() {
		return contentText;
	}

	public View getSubContentView() {
		return subContentText;
	}

	public TextView getOkButton() {
		return okButton;
	}

	public View getCancelButton() {
		return cancelButton;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
