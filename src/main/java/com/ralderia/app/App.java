package com.ralderia.app;

import android.app.Application;

import com.ralderia.app.lifecycle.ActivityStack;
import com.ralderia.home.setting.SettingModule;
import com.ralderia.module.connectpdf.account.AccountModule;
import com.ralderia.module.splash.SplashModule;
import com.ralderia.statistic.Statistics;

/**
 * The application: sets up AppContext and loads the app modules before any activity starts.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.getInstance().init(this);
		registerActivityLifecycleCallbacks(ActivityStack.getInstance());
		// The analytics service starts enabled; a user who turned tracking off stays opted out.
		if (!AppContext.getInstance().getSettings().isTracking()) {
			Statistics.disable();
		}
		new AccountModule().loadModule();
		new SettingModule().loadModule();
		new SplashModule().loadModule();
	}
}
