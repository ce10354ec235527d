// Stand-in for the splash-ad SDK's listener, which can't be had (only the members the app uses).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the splash-ad SDK's listener: hears what becomes of a splash ad.
 */
public interface SplashADListener {
	void onADDismissed();

	void onNoAD(AdError error);

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADExposure();
}
