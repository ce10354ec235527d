package com.ralderia.home.imp;

import android.app.Activity;

/**
 * A home-side screen that asks for the app's permissions; the splash treats it like the home screen.
 */
public class PermissionActivity extends Activity {
}
