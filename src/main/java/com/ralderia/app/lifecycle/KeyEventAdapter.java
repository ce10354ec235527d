/*
 * Implements KeyEventListener with empty bodies, and returns false where a boolean is needed, so a
 * subclass overrides only the events it handles.
 */
package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * A KeyEventListener that consumes nothing.
 */
public class KeyEventAdapter implements KeyEventListener {
	@Override
	public boolean onPrepareOptionsMenu(Activity act) {
		return false;
	}

	@Override
	public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
		// False reports the key as not consumed, following KeyEventListener's contract.
		return false;
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onUserInteraction(Activity act) {
	}

	@Override
	public void onConfigurationChanged(Activity act, Configuration config) {
	}

	@Override
	public void onLanguageChanged(Activity act) {
	}
}
