/*
 * Looks up resources by integer id only; the kind and name arguments play no part in any lookup.
 * Lookups made without a context use the application context held by AppContext.
 */
package com.ralderia.app.util;

import android.content.Context;

import com.ralderia.app.AppContext;

/**
 * Resource lookups. The id given is the resource; the name only describes it.
 */
public class AppResource {
	/** Kinds of resource. */
	public static class R2 {
		public static final R2 id = new R2();
		public static final R2 string = new R2();
		public static final R2 color = new R2();
		public static final R2 dimen = new R2();
		public static final R2 drawable = new R2();
		public static final R2 layout = new R2();
	}

	public static int resolveId(R2 kind, String name, int id) {
		// Returns the id unchanged, whatever kind and name are passed.
		return id;
	}

	public static String getString(Context context, String name, int id) {
		return context.getString(id);
	}

	public static String getAppString(String name, int id) {
		return getString(AppContext.getInstance().getContext(), name, id);
	}

	/**
	 * getDimensionPixelSize rounds the dimension to whole pixels.
	 */
	public static int getDimenPixelSize(String name, int id) {
		return AppContext.getInstance().getContext().getResources().getDimensionPixelSize(id);
	}
}
