/*
 * Reports whether every requested permission is granted, stopping at the first one that is not.
 * Below Android M each permission counts as granted without a runtime check.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {

    /**
     * Passing no permissions skips the loop, so the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
