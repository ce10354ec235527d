// Stand-in for the permission-check library the app was built with (an obfuscated build; only the
// member the app calls).
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the permissions library, whose obfuscated call can't be had: permission checks.
 */
public class EasyPermissions {
	/** True when every one of the permissions is granted. */
	public static boolean a(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
