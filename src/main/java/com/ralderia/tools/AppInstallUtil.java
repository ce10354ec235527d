package com.ralderia.tools;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import java.util.List;

/**
 * Facts about other installed apps and whether the user can see them.
 */
public class AppInstallUtil {
	private static PackageInfo packageInfo(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isInstalled(Context context, String pkg) {
		return packageInfo(context, pkg) != null;
	}

	/** The app's version code, or -1 when it is not installed. */
	public static int getVersionCode(Context context, String pkg) {
		PackageInfo info = packageInfo(context, pkg);
		return info == null ? -1 : info.versionCode;
	}

	/** True when one of the app's processes runs in the foreground. */
	public static boolean isAppVisible(Context context, String pkg) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(pkg) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when an installed app (a version code above 0) can be seen by the user: the screen is on
	 * and unlocked.
	 */
	public static boolean isUserPresent(Context context, int versionCode) {
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return versionCode > 0 && power.isInteractive() && !keyguard.isKeyguardLocked();
	}
}
