/*
 * Forwards this activity's lifecycle steps and several input and system callbacks to the
 * ActivityEventDispatcher that getDispatcher returns. For key and options-menu events the
 * dispatcher is asked first; for the other forwarded callbacks the framework's own handling runs
 * first. Creation is not forwarded automatically: a subclass must call dispatchCreate itself once
 * its views exist, so the dispatcher sees a ready activity.
 */
package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

/**
 * An activity that hands every lifecycle step and key event to its dispatcher. Subclasses build
 * their frame in onCreate before calling dispatchCreate.
 */
public abstract class DispatchingActivity extends Activity {
	/**
	 * Called anew on every forwarded event; a null return would throw a NullPointerException on
	 * the first dispatch.
	 */
	protected abstract ActivityEventDispatcher getDispatcher();

	protected void dispatchCreate(Bundle bundle) {
		getDispatcher().onCreate(this, bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDispatcher().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getDispatcher().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDispatcher().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getDispatcher().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDispatcher().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs before the dispatcher is told, so the dispatcher receives an
		// activity that is already destroyed.
		super.onDestroy();
		getDispatcher().onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher is asked first. Because || short-circuits, the framework's default key
		// handling, such as back, runs only when the dispatcher returns false.
		return getDispatcher().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getDispatcher().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getDispatcher().onUserInteraction(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDispatcher().onConfigurationChanged(this, newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// When the dispatcher returns true, super is skipped and true is returned, so the menu is
		// shown without the default preparation.
		return getDispatcher().onPrepareOptionsMenu(this) || super.onPrepareOptionsMenu(menu);
	}
}
