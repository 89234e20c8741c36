/*
 * Checks a permission against this process's own pid and uid, so the answer is about the running
 * app rather than the caller of a binder transaction.
 */
package com.pridalio.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {

    private PermissionUtils() {}

    /**
     * True if this process holds the permission, e.g. {@code Manifest.permission.BLUETOOTH}.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
