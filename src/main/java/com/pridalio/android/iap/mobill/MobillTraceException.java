/*
 * Checked exception whose message joins an error code and text with a colon; the code is kept only
 * inside that message.
 */
package com.pridalio.android.iap.mobill;

public class MobillTraceException extends Exception {
    private static final long serialVersionUID = -844212758034114198L;

    MobillTraceException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    MobillTraceException(int errorCode, String message, Throwable cause) {
        super(errorCode + ":" + message, cause);
    }
}
