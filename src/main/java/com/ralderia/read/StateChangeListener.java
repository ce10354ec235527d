package com.ralderia.read;

/**
 * Told when the reader's state changes.
 */
public interface StateChangeListener {
	void onStateChanged(int oldState, int newState);
}
