/*
 * Holds the single process-wide AppContext and the shared services it builds in init from the
 * application context. Until init runs, every getter except getInstance, getAccount and getChannel
 * returns null. App.onCreate calls init before registering callbacks or loading modules. init must
 * build the services in dependency order: Settings takes the SettingsNotifier, ScreenManager takes
 * Settings and the main-thread handler, and AdConfig reads through Preferences.
 */
package com.ralderia.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralderia.app.database.DatabaseHelper;
import com.ralderia.app.event.EventManager;
import com.ralderia.home.HomeModule;
import com.ralderia.home.MainManager;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.read.DocReader;

/**
 * The app's shared objects, created once from the application context.
 */
public class AppContext {
	/**
	 * The instance is created when the class loads, but its services stay empty until init is
	 * called.
	 */
	private static final AppContext instance = new AppContext();
	private Context context;
	private MainManager mainManager;
	private DocReader reader;
	private EventManager eventManager;
	private SettingsNotifier settingsNotifier;
	private Settings settings;
	private Preferences preferences;
	private AppDisplay display;
	private ToastManager toastManager;
	private ThreadManager threadManager;
	private ScreenManager screenManager;
	private DatabaseHelper databaseHelper;
	private ReviewContext reviewContext;
	private AdConfig adConfig;
	private int loginEntry;

	public static AppContext getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, not the one passed in, so a caller that passes an
		// activity does not tie the singleton to that activity; every service below gets this same
		// context.
		this.context = context.getApplicationContext();
		mainManager = new MainManager();
		reader = new DocReader();
		eventManager = new EventManager();
		settingsNotifier = new SettingsNotifier();
		// settingsNotifier is assigned on the line above, so Settings never receives null; the
		// same holds for threadManager and settings before screenManager, and for preferences
		// before adConfig.
		settings = new Settings(this.context, settingsNotifier);
		preferences = new Preferences(this.context);
		display = new AppDisplay(this.context);
		toastManager = new ToastManager(this.context);
		threadManager = new ThreadManager();
		screenManager = new ScreenManager(settings, threadManager.getMainHandler());
		databaseHelper = new DatabaseHelper(this.context);
		reviewContext = new ReviewContext();
		adConfig = new AdConfig(preferences);
	}

	public Context getContext() {
		return context;
	}

	/** The registered home module with this name, or null. */
	public HomeModule getModuleByName(String name) {
		// Scans MainManager's modules in order and returns the first whose name matches. name must
		// not be null, because equals is called on it.
		for (HomeModule module : mainManager.getModules()) {
			if (name.equals(module.getName())) {
				return module;
			}
		}
		return null;
	}

	public MainManager getMainManager() {
		return mainManager;
	}

	public DocReader getReader() {
		return reader;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public Settings getSettings() {
		return settings;
	}

	public SettingsNotifier getSettingsNotifier() {
		return settingsNotifier;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public AppDisplay getDisplay() {
		return display;
	}

	public ToastManager getToastManager() {
		return toastManager;
	}

	public ThreadManager getThreadManager() {
		return threadManager;
	}

	public ScreenManager getScreenManager() {
		return screenManager;
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public ReviewContext getReviewContext() {
		return reviewContext;
	}

	/**
	 * Not built in init; each call delegates to AccountManager's own singleton.
	 */
	public AccountManager getAccount() {
		return AccountManager.getInstance();
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}

	/** The distribution channel named by the manifest meta-data CHANNEL, or "" when it has none. */
	public String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data at all; getString then falls
			// back to "" when the CHANNEL key is missing.
			return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
		} catch (PackageManager.NameNotFoundException e) {
			// an installed app always finds itself
		}
		// Reached only after NameNotFoundException.
		return "";
	}

	/** Where the next sign-in was started from (2: the launch ad). */
	public void setLoginEntry(int entry) {
		loginEntry = entry;
	}
}
