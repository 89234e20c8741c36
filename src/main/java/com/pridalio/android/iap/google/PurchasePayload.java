/*
 * Holds the product type and user id stored in a purchase's developer payload, and converts them
 * between JSON and a Base64 string. Subclasses extend toJson to add their own fields. encode
 * serializes toJson without line wrapping. toPrettyString indents the JSON by two spaces for logs
 * and returns null if building it fails.
 */
package com.pridalio.android.iap.google;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data class that serializes for developerPayload.
 */
/*package local*/ abstract class PurchasePayload {

    private final String productType;
    private final String userId;

    PurchasePayload(String productType, String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    PurchasePayload(JSONObject json) throws JSONException {
        // getString requires both keys, so a payload missing either one fails with JSONException.
        this(json.getString("productType"), json.getString("userId"));
    }

    public String getProductType() {
        return productType;
    }

    public String getUserId() {
        return userId;
    }

    /*package local*/ String encode() throws JSONException {
        return Base64.encodeToString(
                toJson().toString().getBytes(), Base64.NO_WRAP);
    }

    protected JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null userId is left out of the JSON, and the JSON
        // constructor above would then reject it.
        return new JSONObject()
                .putOpt("productType", productType)
                .putOpt("userId", userId);
    }

    /*package local*/ String toPrettyString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
