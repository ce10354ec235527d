package com.ralderia.app.event;

/**
 * Told when the app's status changes: 0 when the network is lost, 1 when it is back.
 */
public interface StatusChangeListener {
	void onStatusChanged(int status);
}
