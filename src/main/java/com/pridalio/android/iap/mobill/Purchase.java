/*
 * Wraps one purchase's JSON object, exposing known fields through typed getters and every other
 * key through getExtraFields. Getters read the stored JSONObject on each call and substitute null
 * for text fields or 0 for numeric ones when a key is missing or JSON null. Equality, hash code
 * and toString use the serialized text captured at construction.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    /**
     * The eighteen keys getExtraFields leaves out; channel and appId are listed here although no
     * getter reads them.
     */
    private final static List<String> KNOWN_FIELDS = Arrays.asList(
            "channel",
            "appId",
            "marketId",
            "userId",
            "paymentSeq",
            "productId",
            "productSeq",
            "productType",
            "paymentId",
            "linkedPaymentId",
            "originalPaymentId",
            "accessToken",
            "price",
            "currency",
            "specialPurchaseType",
            "purchaseTimeMillis",
            "expiryTimeMillis",
            "developerPayload");

    private final String json;
    private final JSONObject jsonObject;

    Purchase(final JSONObject jsonObject) {
        // Serialized once here, so later edits to the shared JSONObject change getter results but
        // not equals or hashCode.
        this.json = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    public String getAccessToken() {
        return !jsonObject.isNull("accessToken") ? jsonObject.optString("accessToken", null) : null;
    }

    public String getDeveloperPayload() {
        return !jsonObject.isNull("developerPayload") ? jsonObject.optString("developerPayload", null) : null;
    }

    public long getExpiryTimeMillis() {
        // 0 stands for both an absent and a null expiry time, so callers cannot tell those apart
        // from a real zero value.
        return !jsonObject.isNull("expiryTimeMillis") ? jsonObject.optLong("expiryTimeMillis", 0) : 0;
    }

    /**
     * Returns null, not an empty map, when every key is a known field, so callers must null-check
     * the result. Example: keys productId and orderNote give a map holding only orderNote with its
     * value as text. Each key is checked against the eighteen-entry list by a linear search.
     */
    public Map<String, String> getExtraFields() throws JSONException {
        Map<String, String> extraFields = null;

        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            if (!KNOWN_FIELDS.contains(key)) {
                if (extraFields == null) {
                    extraFields = new HashMap<String, String>();
                }

                extraFields.put(key, jsonObject.getString(key));
            }
        }

        return extraFields;
    }

    public String getLinkedPaymentId() {
        return !jsonObject.isNull("linkedPaymentId") ? jsonObject.optString("linkedPaymentId", null) : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Purchase.class != obj.getClass()) {
            return false;
        }
        final Purchase other = (Purchase) obj;
        return TextUtils.equals(json, other.json);
    }

    public String getOriginalPaymentId() {
        return !jsonObject.isNull("originalPaymentId") ? jsonObject.optString("originalPaymentId", null) : null;
    }

    public String getPaymentId() {
        return !jsonObject.isNull("paymentId") ? jsonObject.optString("paymentId", null) : null;
    }

    public String getPaymentSeq() {
        return !jsonObject.isNull("paymentSeq") ? jsonObject.optString("paymentSeq", null) : null;
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    public float getPrice() {
        // The JSON number is read as double then narrowed to float, so a price such as 1234567.89
        // loses its last digits; a missing or null price gives 0.
        return !jsonObject.isNull("price") ? (float) jsonObject.optDouble("price", 0d) : 0f;
    }

    public String getCurrency() {
        return !jsonObject.isNull("currency") ? jsonObject.optString("currency", null) : null;
    }

    public String getProductId() {
        return !jsonObject.isNull("productId") ? jsonObject.optString("productId", null) : null;
    }

    public String getProductSeq() {
        return !jsonObject.isNull("productSeq") ? jsonObject.optString("productSeq", null) : null;
    }

    public String getProductType() {
        return !jsonObject.isNull("productType") ? jsonObject.optString("productType", null) : null;
    }

    public long getPurchaseTimeMillis() {
        // Same zero default as the expiry time when the key is missing or null.
        return !jsonObject.isNull("purchaseTimeMillis") ? jsonObject.optLong("purchaseTimeMillis", 0) : 0;
    }

    public String getSpecialPurchaseType() {
        return !jsonObject.isNull("specialPurchaseType") ? jsonObject.optString("specialPurchaseType", null) : null;
    }

    public String getMarketId() {
        return !jsonObject.isNull("marketId") ? jsonObject.optString("marketId", null) : null;
    }


    public String getUserId() {
        return !jsonObject.isNull("userId") ? jsonObject.optString("userId", null) : null;
    }

    @Override
    public String toString() {
        return "MobillPurchase: " + json;
    }
}
