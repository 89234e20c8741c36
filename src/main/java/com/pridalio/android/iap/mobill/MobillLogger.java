/*
 * Provides a static log method taking a tag and a message; its body is empty, so calls produce no
 * output.
 */
package com.pridalio.android.iap.mobill;

public class MobillLogger {

    public MobillLogger() {
    }

    public static void log(String tag, String message) {
    }

}
