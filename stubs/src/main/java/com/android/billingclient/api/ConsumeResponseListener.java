package com.android.billingclient.api;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. Receives the outcome of consuming a purchase.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
