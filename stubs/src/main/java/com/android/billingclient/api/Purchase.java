package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. A purchase: its JSON receipt and the receipt's signature.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject receipt;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.receipt = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return receipt.optString("productId");
    }

    public String getOrderId() {
        return receipt.optString("orderId");
    }

    public String getPurchaseToken() {
        return receipt.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return receipt.optString("developerPayload", null);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
