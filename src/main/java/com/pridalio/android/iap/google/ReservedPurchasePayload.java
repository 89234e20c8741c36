/*
 * Extends the developer payload with the app key and payment sequence, so a reserved purchase can
 * be matched to its app and payment. It can be rebuilt from the Base64 string that encode produces
 * or from its JSON. toJson appends the two fields after the base fields.
 */
package com.pridalio.android.iap.google;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/*package local*/ class ReservedPurchasePayload extends PurchasePayload {

    private final String appKey;
    private final String paymentSeq;

    /*package local*/ ReservedPurchasePayload(
            String appKey, String productType, String paymentSeq, String userId) {

        super(productType, userId);
        this.appKey = appKey;
        this.paymentSeq = paymentSeq;
    }

    /*package local*/ ReservedPurchasePayload(String base64Payload) throws JSONException {
        // Decodes with NO_WRAP, mirroring encode. Bad Base64 makes Base64.decode throw
        // IllegalArgumentException, and invalid JSON or a missing key throws JSONException.
        this(new JSONObject(new String(Base64.decode(base64Payload, Base64.NO_WRAP))));
    }

    /*package local*/ ReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        // Both keys are required when reading, while toJson omits either one when it is null.
        appKey = json.getString("appKey");
        paymentSeq = json.getString("paymentSeq");
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("appKey", appKey)
                .putOpt("paymentSeq", paymentSeq);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyString();
    }

}
