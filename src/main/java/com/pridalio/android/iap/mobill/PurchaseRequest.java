/*
 * Immutable purchase request carrying product ID, purchase data, optional additional data, price,
 * currency, user ID and country code. Values are gathered in the nested Builder, and build checks
 * every field except additionalData before calling the private constructor.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

public class PurchaseRequest {
    private final String productId;
    private final String purchaseData;
    private final String additionalData;
    private final Float price;
    private final String currency;
    private final String userId;
    private final String countryCode;

    /**
     * Private, so instances come only from Builder.build.
     */
    private PurchaseRequest(final String productId, final String purchaseData, final String additionalData,
                            final Float price, final String currency, final String userId, final String countryCode) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.additionalData = additionalData;
        this.price = price;
        this.currency = currency;
        this.userId = userId;
        this.countryCode = countryCode;
    }

    /**
     * Has an implicit public constructor, so it can be created directly as well as through
     * builder().
     */
    public static class Builder {

        private String productId;
        private String purchaseData;
        private String additionalData;
        /**
         * Boxed so that an unset price stays null and is caught by the check in build, where a
         * primitive would silently default to 0.
         */
        private Float price;
        private String currency;
        private String userId;
        private String countryCode;

        public Builder price(final float value) {
            this.price = Float.valueOf(value);
            return this;
        }

        public Builder countryCode(final String value) {
            this.countryCode = value;
            return this;
        }

        public PurchaseRequest build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            // Only presence is checked, so price(0f) or a negative price passes; the strings are
            // rejected when null or empty, in the order shown.
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(currency, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");

            return new PurchaseRequest(productId, purchaseData, additionalData, price, currency, userId, countryCode);
        }

        public Builder currency(final String value) {
            this.currency = value;
            return this;
        }

        public Builder productId(final String value) {
            this.productId = value;
            return this;
        }

        public Builder purchaseData(final String value) {
            this.purchaseData = value;
            return this;
        }

        public Builder additionalData(final String value) {
            this.additionalData = value;
            return this;
        }

        public Builder userId(final String value) {
            this.userId = value;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public float getPrice() {
        // Unboxes the stored Float, so it relies on build having rejected a missing price.
        return this.price;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getPurchaseData() {
        return this.purchaseData;
    }

    public String getAdditionalData() {
        return this.additionalData;
    }

    public String getUserId() {
        return this.userId;
    }
}
