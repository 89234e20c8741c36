package com.pridalio.android.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * The device's OS, make, display and locale.
 */
public final class DeviceInfo {

    private DeviceInfo() {}

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * The metrics of the whole default display, or null when there is no window service.
     */
    public static DisplayMetrics getDisplayMetrics(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include the system decoration areas, such as the navigation bar, which
        // getMetrics leaves out.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The first locale of the device configuration, such as {@code en_US}.
     */
    public static String getDeviceLocale(final Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // getLocales() exists only from API 24; older releases have only the single locale field.
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? configuration.getLocales().get(0) : configuration.locale;
        // Language and country are joined by an underscore; a locale with a script or variant
        // gives a longer string.
        return locale.toString();
    }
}
