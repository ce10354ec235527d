package com.ralderia.view.dialog.common.listener;

/**
 * Told which button of a MessageDialog was tapped (its bit of the button mask), or that the
 * dialog was left with Back.
 */
public interface DialogResultListener {
	void onResult(long buttonId);

	void onBackClick();
}
