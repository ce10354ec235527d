// Stand-in for the splash-ad SDK, which can't be had. An ad service is not rebuilt here, so no ad
// ever comes: after the fetch delay the listener hears onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the splash-ad SDK, an ad service that is not rebuilt: it has no ads, so it
 * reports onNoAD once the fetch delay has passed.
 */
public class SplashAD {
	public SplashAD(Activity activity, ViewGroup adContainer, View skipView, String appId, String posId, final SplashADListener listener, int fetchDelay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no ad to show"));
			}
		}, fetchDelay);
	}
}
