/*
 * Holds the product type that a purchase payload records, as a numeric code, and writes it as JSON
 * under "pt" or as Base64 text of that JSON. Subclasses add their own keys by overriding toJson
 * and calling it first, so toEncodedString and toPrettyString write the full subclass object. A
 * payload is built either from a type name, which is mapped to its code, or from parsed JSON,
 * which keeps the stored code.
 */
package com.pridalio.android.iap.onestore;

import android.util.Base64;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

class PurchasePayload {

    private final int productType;

    PurchasePayload(String productType) {
        this.productType = productTypeCode(productType);
    }

    /**
     * The stored code is not range-checked here; a value such as 7 only fails later, when
     * getProductTypeName maps it back.
     */
    PurchasePayload(JSONObject json) throws JSONException {
        this.productType = json.getInt("pt");
    }

    /**
     * Names must match exactly, so "consumable" throws, and a null name throws
     * NullPointerException from the string switch.
     */
    private static int productTypeCode(String name) {
        switch (name) {
            case "CONSUMABLE":
                return 0;
            case "NON_CONSUMABLE":
                return 1;
            case "AUTO_RENEWABLE":
                return 2;
            case "NON_RENEWABLE":
                return 3;
            default:
                throw new IllegalArgumentException("Unknown product type.");
        }
    }

    private static String productTypeName(int code) {
        switch (code) {
            case 0:
                return "CONSUMABLE";
            case 1:
                return "NON_CONSUMABLE";
            case 2:
                return "AUTO_RENEWABLE";
            case 3:
                return "NON_RENEWABLE";
            default:
                throw new IllegalArgumentException("Unknown product number.");
        }
    }

    /**
     * Turns a decimal string into lowercase hex, e.g. "255" into "ff", and returns null instead of
     * throwing when the text is not a number.
     */
    static String toHex(String decimal) {
        try {
            BigInteger value = new BigInteger(decimal);

            return value.toString(16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works the other way from toHex, e.g. "ff" back to "255", also returning null on bad input.
     */
    static String fromHex(String hex) {
        try {
            BigInteger value = new BigInteger(hex, 16);

            return value.toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getProductTypeName() {
        return productTypeName(productType);
    }

    String toEncodedString() throws JSONException {
        String src = toJson().toString();
        return Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);
    }

    protected JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("pt", productType);
    }

    String toPrettyString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
