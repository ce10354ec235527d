package com.ralderia.home;

import android.content.Context;
import android.view.View;

/**
 * A page of the home screen, with its top toolbar and content.
 */
public interface HomeModule {
	String getName();

	boolean isNewVersion();

	String getTag();

	View getTopToolbar(Context context);

	View getContentView(Context context);

	boolean onWillDestroy();

	void loadHomeModule(Context context);

	void unloadHomeModule(Context context);

	void onActivated();

	void onDeactivated();
}
