/*
 * Holds the product ID, optional developer payload and optional string extras for one purchase
 * request, built through PurchaseFlowParamsBuilder. Only the product ID is validated, and only
 * when build() runs.
 */
package com.pridalio.android.iap;

import java.util.Map;


import org.json.JSONException;
import org.json.JSONObject;
import com.pridalio.android.util.Validate;

/**
 * In-app purchase service purchase flow parameter.
 */
public class PurchaseFlowParams {

    private final String productId;

    private final String developerPayload;

    private final Map<String, String> extras;

    /**
     * Validation sits in the private constructor, which only build() reaches, so a null or empty
     * product ID fails at build time rather than in setProductId.
     */
    private PurchaseFlowParams(PurchaseFlowParamsBuilder builder) {
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        productId = builder.productId;
        developerPayload = builder.developerPayload;
        // The extras map is stored by reference, so later changes to the caller's map show through
        // getExtras.
        extras = builder.extras;
    }

    public static PurchaseFlowParamsBuilder newBuilder() {
        return new PurchaseFlowParamsBuilder();
    }

    /**
     * Gets developer payload to identify purchase if necessary.
     *
     * @return developer payload.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Extras are left out and putOpt skips a null payload, so with no payload set the object holds
     * only "productId".
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("productId", productId)
                .putOpt("developerPayload", developerPayload);
    }

    public String toJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, in which case toString prints
        // "IapPurchaseFlowParams: null".
        return null;
    }

    @Override
    public String toString() {
        return "IapPurchaseFlowParams: " + toJsonString();
    }

    public static class PurchaseFlowParamsBuilder {

        private String productId;

        private String developerPayload;

        private Map<String, String> extras;

        public PurchaseFlowParamsBuilder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParamsBuilder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }

        public PurchaseFlowParamsBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

    }

}
