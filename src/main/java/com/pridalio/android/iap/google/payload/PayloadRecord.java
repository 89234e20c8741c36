package com.pridalio.android.iap.google.payload;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record kept in a purchase's developer payload: NO_WRAP Base64 of a JSON object whose
 * "payload" is the buyer's user ID.
 */
public class PayloadRecord {

    private final String payload;

    /**
     * A missing "payload" key throws JSONException.
     */
    public PayloadRecord(String base64Payload) throws JSONException {
        // The decoded bytes become a String in the platform charset. Invalid Base64 throws
        // IllegalArgumentException, not JSONException.
        this(new JSONObject(new String(Base64.decode(base64Payload, Base64.NO_WRAP))));
    }

    /**
     * Package-private so PricedPayloadRecord can parse the JSON once and read both keys from the
     * same object.
     */
    PayloadRecord(JSONObject json) throws JSONException {
        payload = json.getString("payload");
    }

    public String getPayload() {
        return payload;
    }
}
