/*
 * Forwards debug, warning and error logging from the Unity bridge to Logger, passing the caller's
 * tag through.
 */
package com.pridalio.android.unity.core;

import com.pridalio.android.Logger;

public class UnityLog {
    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }
}
