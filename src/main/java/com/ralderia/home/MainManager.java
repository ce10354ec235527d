package com.ralderia.home;

import android.app.Activity;

import com.ralderia.app.lifecycle.ActivityEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages and events: holds the registered home modules, shows one of them in the
 * home frame of MainActivity and hands on MainActivity's events.
 */
public class MainManager extends ActivityEventDispatcher {
	private final ArrayList<HomeModule> modules = new ArrayList<HomeModule>();
	private Activity activity;
	private HomeFrame mainFrame;
	private HomeModule currentModule;

	public void registerModule(HomeModule module) {
		if (!modules.contains(module)) {
			modules.add(module);
		}
	}

	public void unregisterModule(HomeModule module) {
		modules.remove(module);
	}

	public List<HomeModule> getModules() {
		return modules;
	}

	/** Called by MainActivity once its frame is built. */
	public void setActivity(Activity activity, HomeFrame frame) {
		this.activity = activity;
		this.mainFrame = frame;
		currentModule = null;
	}

	public Activity getCurrentActivity() {
		return activity;
	}

	public HomeFrame getMainFrame() {
		return mainFrame;
	}

	public HomeModule getCurrentModule() {
		return currentModule;
	}

	/** Deactivates the shown page, activates this one and puts its bar and content in the frame. */
	public void showModule(HomeModule module) {
		if (currentModule != null) {
			currentModule.onDeactivated();
		}
		currentModule = module;
		module.onActivated();
		mainFrame.showPage(module.getTopToolbar(activity), module.getContentView(activity));
	}
}
