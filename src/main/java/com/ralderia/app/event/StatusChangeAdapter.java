package com.ralderia.app.event;

/**
 * A StatusChangeListener that does nothing.
 */
public class StatusChangeAdapter implements StatusChangeListener {
	@Override
	public void onStatusChanged(int status) {
	}
}
