package com.pridalio.android.app;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public final class AppInfoUtils {

    private AppInfoUtils() {}

    /**
     * The app's version name from its manifest, or null when it has none.
     */
    public static String getAppVersionName(final Context context) {
        try {
            // Flags of 0 are enough, because versionName is part of the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            // The caller gets null rather than an exception when the package can't be found.
            return null;
        }
    }

    public static String getPackageName(final Context context) {
        return context.getPackageName();
    }
}
