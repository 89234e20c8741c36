package com.android.billingclient.api;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. What a purchase flow buys; the developer payload comes back in the
 * purchase's receipt.
 */
public class BillingFlowParams {

    private String sku;
    private String skuType;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
