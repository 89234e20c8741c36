/*
 * Immutable value holder for one store product. The constructor stores all eight values as given,
 * without checks, and the getters return them unchanged.
 */
package com.pridalio.android.iap.google.billing.api;

/**
 * The store's details of one product (SKU): ID, title, description, localized price text, price in
 * micros, currency, and the subscription and free trial periods.
 */
public class Product {

    private final String productId;
    private final String title;
    private final String description;
    private final String price;
    /**
     * Price in millionths of the currency unit, for example 1990000 for a price of 1.99, while
     * price holds the store's display text.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;

    /**
     * Argument order matters: the price text comes before its micros amount and currency, and the
     * subscription period comes before the free trial period. Swapping two String arguments still
     * compiles, so a mistake here goes unnoticed.
     */
    public Product(String productId, String title, String description, String price, long priceAmountMicros,
                    String priceCurrencyCode, String subscriptionPeriod, String freeTrialPeriod) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    @Override
    public String toString() {
        // Shows only the ID and the price text, leaving out the title, description and periods.
        return "SKU details: " + productId + " " + price;
    }
}
