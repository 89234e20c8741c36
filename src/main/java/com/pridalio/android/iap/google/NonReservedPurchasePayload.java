/*
 * Purchase payload that adds a price amount and currency code to the product type and user id kept
 * by PurchasePayload. It can be built from field values, from a JSON object, or from a Base64
 * string holding that JSON. toJson writes the fields back, so a payload can be encoded and
 * rebuilt.
 */
package com.pridalio.android.iap.google;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

class NonReservedPurchasePayload extends PurchasePayload {

    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    NonReservedPurchasePayload(String base64Payload) throws JSONException {
        // The Base64 text is decoded without line wrapping into bytes, read as a String in the
        // platform default charset, and parsed as JSON. Malformed JSON raises JSONException.
        this(new JSONObject(new String(Base64.decode(base64Payload, Base64.NO_WRAP))));
    }

    NonReservedPurchasePayload(String productType,
                                      long priceAmountMicros,
                                      String priceCurrencyCode,
                                      String userId) {
        super(productType, userId);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    NonReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        // getLong and getString throw JSONException when a key is missing, so both price fields
        // are required to parse a payload.
        priceAmountMicros = json.getLong("priceAmountMicros");
        priceCurrencyCode = json.getString("priceCurrencyCode");
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt leaves out a key whose value is null. A null currency code is therefore not
        // written, and reading that JSON back through the JSON constructor fails on getString.
        return super.toJson()
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("NonReservedPurchasePayload: ").append(toPrettyString());
        return builder.toString();
    }
}
