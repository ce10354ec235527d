package com.ralderia.app.common;

/**
 * Result of an asynchronous task: success and up to three values.
 */
public interface TaskCallback<A, B, C> {
	void onResult(boolean success, A a, B b, C c);

	void setTag(long tag);
}
