package com.ralderia.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density.
 */
public class AppDisplay {
	private final Context context;

	AppDisplay(Context context) {
		this.context = context;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/** A pad is a screen whose smallest width is at least 600dp. */
	public boolean isPad() {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	public int dp2px(int dp) {
		return (int) (dp * metrics().density + 0.5f);
	}

	public float dp2px(float dp) {
		return dp * metrics().density;
	}

	/** Pixels to the scaled size that text sizes take. */
	public float scale(int px) {
		return px / metrics().scaledDensity;
	}
}
