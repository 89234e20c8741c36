/*
 * A purchase payload for reserved purchases. To the product type it adds an MD5 hash of the app
 * key joined with the user ID under "uk", and the payload signature under "ps". It is either built
 * fresh for a reservation or decoded from the Base64 JSON text of a developer payload.
 */
package com.pridalio.android.iap.onestore;

import android.util.Base64;

import com.pridalio.android.digest.DigestUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReservedPurchasePayload extends PurchasePayload {

    private final String hashedKey;
    private final String payloadSignature;

    ReservedPurchasePayload(String src) throws JSONException {
        // Decodes the Base64 text without line wrapping and parses the JSON; a missing "pt", "uk"
        // or "ps" key throws JSONException.
        this(new JSONObject(new String(Base64.decode(src, Base64.NO_WRAP))));
    }

    ReservedPurchasePayload(String appKey, String productType, String payloadSignature, String userId) {
        super(productType);
        this.hashedKey = hashKey(appKey, userId);
        this.payloadSignature = payloadSignature;
    }

    ReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        this.hashedKey = json.getString("uk");
        this.payloadSignature = json.getString("ps");
    }

    private String hashKey(String appKey, String userId) {
        return DigestUtils.md5(appKey + userId);
    }

    /**
     * True when the given app key and user ID hash to the stored value.
     */
    boolean matches(String appKey, String userId) {
        String hashedKey = this.hashedKey;
        String otherHashedKey = hashKey(appKey, userId);
        return hashedKey.equals(otherHashedKey);
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("uk", hashedKey)
                .putOpt("ps", payloadSignature);
    }

    public String getPayloadSignature() {
        return payloadSignature;
    }

    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyString();
    }
}
