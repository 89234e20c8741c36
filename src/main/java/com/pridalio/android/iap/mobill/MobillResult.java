/*
 * Immutable holder for a result code, message and optional cause, which MobillException uses for
 * its text and cause.
 */
package com.pridalio.android.iap.mobill;

public class MobillResult {
    private final int code;
    private final String message;
    private final Throwable cause;

    MobillResult(final int resultCode, final String resultMessage, final Throwable cause) {
        this.code = resultCode;
        this.message = resultMessage;
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: code 3, message "Timeout" and no cause print as "code: 3, message: Timeout,
        // cause: null".
        return "code: " + code + ", message: " + message + ", cause: " + cause;
    }
}
