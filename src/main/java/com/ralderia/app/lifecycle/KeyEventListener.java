package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Key and other activity events a manager hands on. onKeyDown returns true when it consumed the key.
 */
public interface KeyEventListener {
	boolean onPrepareOptionsMenu(Activity act);

	boolean onKeyDown(Activity act, int keyCode, KeyEvent event);

	void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

	void onUserInteraction(Activity act);

	void onConfigurationChanged(Activity act, Configuration config);

	void onLanguageChanged(Activity act);
}
