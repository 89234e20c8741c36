/*
 * Extends IapProduct with store price data: a micro-unit amount, a float price, a currency code,
 * localized price text, subscription and trial periods, and an extras map. Its Builder wraps an
 * IapProduct.Builder seeded from an existing product, so base fields can be overridden before
 * build. build checks the price fields and strings, then rebuilds the base product, which runs its
 * own checks. toJson repeats the base keys and adds the price keys after them.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상세 IAP 상품 정보
 */
public class IapProductDetails extends IapProduct {

    /**
     * According to the getter's doc this is the price in micro-units of priceCurrencyCode, so a
     * price of 1.99 corresponds to 1990000. build checks only that it is positive, not that it
     * matches price.
     */
    private final long priceAmountMicros;
    private final float price;
    private final String priceCurrencyCode;
    private final String localizedPrice;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;
    /**
     * Not final. It stays null unless a non-null map is passed. A given map is copied into a new
     * HashMap, so later changes to the caller's map do not reach this object, though the values
     * themselves are shared.
     */
    private Map<String, Object> extras;

    IapProductDetails(IapProduct product, long priceAmountMicros, float price, String priceCurrencyCode,
                      String localizedPrice, String subscriptionPeriod, String freeTrialPeriod,
                      Map<String, Object> extras) {
        // super(product) copies the base fields from the product that the builder just built and
        // checked.
        super(product);
        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localizedPrice = localizedPrice;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;
        if (extras != null) {
            this.extras = new HashMap<String, Object>(extras);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Built from the getters rather than from super.toJson(). putOpt drops null Strings, so a
        // missing subscription or trial period is left out, and extras are not written.
        return new JSONObject()
                .putOpt("productId", this.getProductId())
                .putOpt("productSequence", this.getProductSequence())
                .putOpt("productType", this.getProductType())
                .putOpt("productTitle", this.getProductTitle())
                .putOpt("productDescription", this.getProductDescription())
                .putOpt("activated", this.isActivated())
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("price", price)
                .putOpt("priceCurrencyCode", priceCurrencyCode)
                .putOpt("localizedPrice", localizedPrice)
                .putOpt("subscriptionPeriod", subscriptionPeriod)
                .putOpt("freeTrialPeriod", freeTrialPeriod);
    }

    @Override
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject json = this.toJson();
            // Same pattern as the base class: on JSONException this returns null and toString
            // shows "IapProductDetails: null".
            jsonString = json.toString(2);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 현지화된 문자열 가격을 반환한다.
     *
     * @return 현지화된 문자열
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * 상품 가격을 반환한다.
     *
     * @return 상품 가격
     */
    public float getPrice() {
        return price;
    }

    /**
     * 상품 가격(micro-unit)을 반환한다.
     * 값은 {@link #getPriceCurrencyCode()}에 지정된 통화를 기준으로 micro-unit으로 표시된 상품(구독)의 경우 가격에 대한 값을 반화한다.
     *
     * @return 상품 (micro)가격
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * 상품 가격 단위의 통화 코드를 반환한다.
     *
     * @return Value: 상품 가격 단위의 통화 코드
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "IapProductDetails: " + this.toJsonString();
    }

    public static class Builder {

        /**
         * Seeded from the constructor's product, so id, sequence, type, title, description and
         * activated start with that product's values. This builder has no setter for sequence,
         * type or activated, so those always come from the source product.
         */
        private IapProduct.Builder productBuilder;

        private long priceAmountMicros;
        private float price;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;
        private Map<String, Object> extras;

        public Builder(IapProduct product) {
            this.productBuilder = new IapProduct.Builder(product);
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        public IapProductDetails build() {
            // The primitive fields default to 0, so skipping setPrice or setPriceAmountMicros ends
            // in IllegalArgumentException. Zero is rejected as well as negatives: a price of 0f
            // fails here.
            if (price <= 0f) {
                throw new IllegalArgumentException("Price can not be less than zero.");
            }
            if (priceAmountMicros <= 0L) {
                throw new IllegalArgumentException("Price amount micros can not be less than zero.");
            }
            // The String checks run after the numeric ones, and productBuilder.build() runs last,
            // checking id, sequence and type again.
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(localizedPrice, "Localized price cannot be null or empty.");

            return new IapProductDetails(productBuilder.build(), priceAmountMicros, price, priceCurrencyCode,
                    localizedPrice, subscriptionPeriod, freeTrialPeriod, extras);
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Base-field setters pass through to the wrapped IapProduct.Builder and return this
         * builder so calls can be chained.
         */
        public Builder setProductDescription(String description) {
            this.productBuilder.setProductDescription(description);
            return this;
        }

        public Builder setProductId(String productId) {
            this.productBuilder.setProductId(productId);
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productBuilder.setProductTitle(productTitle);
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }
    }
}
