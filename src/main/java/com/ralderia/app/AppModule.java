package com.ralderia.app;

/**
 * A part of the app that is created and loaded once, at start.
 */
public interface AppModule {
	boolean loadModule();

	boolean unloadModule();

	String getName();
}
