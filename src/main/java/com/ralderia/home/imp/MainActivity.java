/*
 * Home screen activity whose events go to the app-wide MainManager. onCreate builds the HomeFrame,
 * hands it to the manager, loads every registered module and shows the account page. Only then
 * does it call dispatchCreate, so the create event follows the first page. onDestroy unloads every
 * module again.
 */
package com.ralderia.home.imp;

import android.os.Bundle;

import com.ralderia.app.AppContext;
import com.ralderia.app.lifecycle.ActivityEventDispatcher;
import com.ralderia.app.lifecycle.DispatchingActivity;
import com.ralderia.home.HomeFrame;
import com.ralderia.home.HomeModule;
import com.ralderia.home.MainManager;

/**
 * The home screen. Its pages are the registered home modules; the account page shows first.
 */
public class MainActivity extends DispatchingActivity {
	@Override
	protected ActivityEventDispatcher getDispatcher() {
		return AppContext.getInstance().getMainManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainManager manager = AppContext.getInstance().getMainManager();
		HomeFrame frame = new HomeFrame(this);
		setContentView(frame.getView());
		// Clears the manager's current module, so the first showModule does not deactivate a page
		// left over from an earlier activity.
		manager.setActivity(this, frame);
		for (HomeModule module : manager.getModules()) {
			module.loadHomeModule(this);
		}
		doGuideLogin();
		// Comes last, so the create event follows frame setup and the first page.
		dispatchCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (HomeModule module : AppContext.getInstance().getMainManager().getModules()) {
			module.unloadHomeModule(this);
		}
	}

	/** Shows the account page. */
	public void doGuideLogin() {
		MainManager manager = AppContext.getInstance().getMainManager();
		manager.showModule(AppContext.getInstance().getModuleByName("foxitaccount"));
	}
}
