/*
 * Wraps one product's JSON object, reading its fields on demand through string getters and an
 * in-use check. The serialized text is captured once at construction and drives equals, hashCode
 * and toString, while the getters read the stored JSONObject reference.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import org.json.JSONObject;

public class ProductDetails {
    private final String json;
    private final JSONObject jsonObject;

    ProductDetails(final JSONObject jsonObject) {
        // Captured before storing so equality stays tied to the content at construction even if
        // the shared JSONObject is changed later.
        this.json = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * Each getter here returns null when its key is missing or holds JSON null.
     */
    public String getProductId() {
        return !jsonObject.isNull("productId") ? jsonObject.optString("productId", null) : null;
    }

    public String getProductSeq() {
        return !jsonObject.isNull("productSeq") ? jsonObject.optString("productSeq", null) : null;
    }

    public String getProductName() {
        return !jsonObject.isNull("productName") ? jsonObject.optString("productName", null) : null;
    }

    public String getProductType() {
        return !jsonObject.isNull("productType") ? jsonObject.optString("productType", null) : null;
    }

    public boolean isInUse() {
        final String usingStatus = !jsonObject.isNull("usingStatus") ? jsonObject.optString("usingStatus", null) : null;
        // Compared case-insensitively, so "use" or "Use" count as in use, while a missing or
        // different status gives false.
        return usingStatus != null && usingStatus.equalsIgnoreCase("USE");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ProductDetails.class != obj.getClass()) {
            return false;
        }

        final ProductDetails other = (ProductDetails) obj;

        return TextUtils.equals(json, other.json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return "MobillProductDetails: " + json;
    }
}
