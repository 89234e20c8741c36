package com.pridalio.android;

import android.util.Log;

/**
 * Static logger of the TOAST SDK; every level writes to android.util.Log with the given tag.
 */
public class Logger {

    private Logger() {}

    /**
     * No level filter here: every call reaches Log whatever the debug mode is.
     */
    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * The throwable's stack trace is written after the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
