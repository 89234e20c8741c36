package com.pridalio.android.iap.google.billing;

/**
 * A response code of Google's billing client with a message telling which call gave it.
 */
public class BillingResult {

    private final int code;
    /**
     * Names the call that gave the code, such as "Query purchases(inapp) failed."
     */
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + code + ":" + message;
    }
}
