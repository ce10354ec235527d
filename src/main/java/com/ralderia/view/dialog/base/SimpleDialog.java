package com.ralderia.view.dialog.base;

import android.app.Activity;

/**
 * A BaseDialog that the user may or may not close with the back key or a tap outside.
 */
public class SimpleDialog extends BaseDialog {
	/** theme 0 is the default dialog theme. */
	public SimpleDialog(Activity activity, int theme, boolean canceledOnTouchOutside) {
		super(activity, theme);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}
}
