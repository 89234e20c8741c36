/*
 * Immutable purchase-flow parameters assembled through a Builder. Callers get one from builder(),
 * chain setters that each return the same builder, and then build() copies the three fields into a
 * new instance. No field is checked, so any value left unset stays null.
 */
package com.pridalio.android.iap.google.billing.api;

/**
 * What a purchase flow buys: the product ID, its store SKU type and the developer payload.
 */
public class BillingFlowParams {

    private final String productId;
    private final String productType;
    private final String developerPayload;

    /**
     * Reads the builder's fields once, so later setter calls on the same builder don't change this
     * instance.
     */
    private BillingFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
        this.developerPayload = builder.developerPayload;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static class Builder {

        private String productId;
        private String productType;
        private String developerPayload;

        private Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate snapshot of the builder's
         * current values.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
