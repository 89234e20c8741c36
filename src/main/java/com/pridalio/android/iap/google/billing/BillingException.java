package com.pridalio.android.iap.google.billing;

/**
 * Thrown when a call to Google's billing client ends with a response code other than OK.
 */
public class BillingException extends Exception {

    private final BillingResult result;

    public BillingException(BillingResult result) {
        // The message reads code:message, e.g. a code of 5 gives "5:Consume purchase failed."
        super(result.getCode() + ":" + result.getMessage());
        this.result = result;
    }

    public BillingResult getResult() {
        return result;
    }
}
