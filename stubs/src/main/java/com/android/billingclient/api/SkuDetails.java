package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. The store's details of one SKU, read from their JSON.
 */
public class SkuDetails {

    private final JSONObject details;

    public SkuDetails(String json) throws JSONException {
        this.details = new JSONObject(json);
    }

    public String getSku() {
        return details.optString("productId");
    }

    public String getTitle() {
        return details.optString("title");
    }

    public String getDescription() {
        return details.optString("description");
    }

    public String getPrice() {
        return details.optString("price");
    }

    public long getPriceAmountMicros() {
        return details.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return details.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return details.optString("freeTrialPeriod");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + details;
    }
}
