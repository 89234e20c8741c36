/*
 * Static facade that passes each IAP log call, with its tag and message unchanged, to Logger at
 * the matching level.
 */
package com.pridalio.android.iap;

import com.pridalio.android.Logger;

/**
 * In-App Purchase logger 정적 클래스
 *
 */
public class IapLog {

    public static void verbose(final String tag, final String message) {
        Logger.verbose(tag, message);
    }

    public static void debug(final String tag, final String message) {
        Logger.debug(tag, message);
    }

    public static void info(final String tag, final String message) {
        Logger.info(tag, message);
    }

    public static void error(final String tag, final String message) {
        Logger.error(tag, message);
    }
}
