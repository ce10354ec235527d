package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle steps of the activity a manager hands on.
 */
public interface ActivityLifecycleListener {
	void onActivityCreated(Activity act, Bundle bundle);

	void onActivityStarted(Activity act);

	void onActivityRestarted(Activity act);

	void onActivityResumed(Activity act);

	void onActivityPaused(Activity act);

	void onActivityStopped(Activity act);

	void onActivityDestroyed(Activity act);
}
