/*
 * Gives every ActivityLifecycleListener callback an empty body, so a subclass overrides only the
 * lifecycle steps it cares about and inherits no-ops for all the others.
 */
package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ActivityLifecycleListener that does nothing.
 */
public class ActivityLifecycleAdapter implements ActivityLifecycleListener {
	@Override
	public void onActivityCreated(Activity act, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity act) {
	}

	@Override
	public void onActivityRestarted(Activity act) {
	}

	@Override
	public void onActivityResumed(Activity act) {
	}

	@Override
	public void onActivityPaused(Activity act) {
	}

	@Override
	public void onActivityStopped(Activity act) {
	}

	@Override
	public void onActivityDestroyed(Activity act) {
	}
}
