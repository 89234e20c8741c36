package com.pridalio.android.deviceinfo;

/**
 * Packages that InstalledAppsProvider leaves out of the installed-app list.
 */
class ExcludedPackages {
    // No source gives the list, so it holds in the plainest form the platform packages that every
    // Android device has and that tell nothing about the device's user.
    private static final String[] EXCLUDED_PACKAGES = {
            "android",
            "com.android.systemui",
            "com.android.settings",
            "com.android.phone",
            "com.android.providers.settings",
    };

    /**
     * Entries are whole package names, without wildcards.
     */
    static String[] getExcludedPackages() {
        return EXCLUDED_PACKAGES;
    }
}
