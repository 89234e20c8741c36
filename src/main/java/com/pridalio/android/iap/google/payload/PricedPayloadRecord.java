package com.pridalio.android.iap.google.payload;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payload record that also keeps the price paid: "priceAmountMicros" and "priceCurrencyCode".
 */
public class PricedPayloadRecord extends PayloadRecord {

    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * A missing key, the user ID's or the price's, throws JSONException.
     */
    public PricedPayloadRecord(String base64Payload) throws JSONException {
        // Decoded the same way as PayloadRecord, then parsed once, so super and this constructor
        // read the same object.
        this(new JSONObject(new String(Base64.decode(base64Payload, Base64.NO_WRAP))));
    }

    private PricedPayloadRecord(JSONObject json) throws JSONException {
        super(json);
        // getLong also accepts a numeric string. For example, 1200000000 micros is 1200 units of
        // the currency.
        priceAmountMicros = json.getLong("priceAmountMicros");
        priceCurrencyCode = json.getString("priceCurrencyCode");
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
