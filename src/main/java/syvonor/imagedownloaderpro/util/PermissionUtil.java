/*
 * Checks runtime permissions against what the platform reports as granted; hasPermissions runs the
 * single check on each name in turn and stops at the first one that is not granted.
 */
package syvonor.imagedownloaderpro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // True only when every permission is granted
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array skips the loop and returns true, so callers with no permissions to check
        // get a pass.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
