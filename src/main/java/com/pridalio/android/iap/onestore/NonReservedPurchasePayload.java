/*
 * Holds a purchase payload made without a reservation. It stores the developer payload converted
 * with toHex and a DigestUtils.md5 digest of the user ID under the JSON keys "p" and "usr", next
 * to the base PurchasePayload fields. It can be built from raw values, from JSON, or from Base64
 * text that decodes to that JSON.
 */
package com.pridalio.android.iap.onestore;

import android.util.Base64;
import android.text.TextUtils;

import com.pridalio.android.digest.DigestUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 예약 없는 인앱 결제 페이로드
class NonReservedPurchasePayload extends PurchasePayload {
    private final String payload;
    private final String userHash;

    NonReservedPurchasePayload(String base64Encoded) throws JSONException {
        // The Base64 text is decoded with NO_WRAP and read in the default charset; malformed
        // Base64 throws IllegalArgumentException, not JSONException.
        this(new JSONObject(new String(Base64.decode(base64Encoded, Base64.NO_WRAP))));
    }

    NonReservedPurchasePayload(String productType, String payload, String userId) {
        super(productType);
        this.payload = toHex(payload);
        this.userHash = DigestUtils.md5(userId);
    }

    NonReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);
        this.payload = json.getString("p");
        this.userHash = json.getString("usr");
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt leaves out null values, while the JSON constructor reads both keys with
        // getString, which throws JSONException when either is missing.
        return super.toJson()
                .putOpt("p", this.payload)
                .putOpt("usr", this.userHash);
    }

    boolean productTypeCode(String userId) {
        // True only when a digest is stored and it equals the digest of the given user ID, so a
        // payload with an empty digest matches no user.
        return !TextUtils.isEmpty(this.userHash) && this.userHash.equals(DigestUtils.md5(userId));
    }

    /**
     * Returns null when no payload is stored; otherwise it reverses the toHex conversion with
     * fromHex.
     */
    String getDecodedPayload() {
        if (this.payload == null) {
            return null;
        }
        return fromHex(this.payload);
    }

    @Override
    public String toString() {
        return "NonReservedPurchasePayload: " + toPrettyString();
    }
}
