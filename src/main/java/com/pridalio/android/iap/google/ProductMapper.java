/*
 * Converts between billing purchases and the developer-payload objects attached to them. Reserved
 * payloads (app key, product type, payment sequence, user ID) are built before a purchase is
 * launched and parsed back from a purchase's payload. Non-reserved payloads pair a product type, a
 * price in micros and a currency with a raw payload string. Each parse path returns null instead
 * of throwing when the payload is missing or its JSON is malformed, so callers must check for
 * null.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.payload.PayloadRecord;
import com.pridalio.android.iap.google.payload.PricedPayloadRecord;

import org.json.JSONException;

class ProductMapper {

    /**
     * Returns null when the purchase has no developer payload or it does not parse as a
     * ReservedPurchasePayload.
     */
    static ReservedPurchasePayload parseStoredPurchase(Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }
        return parsePurchaseJson(developerPayload);
    }

    /**
     * A JSONException is printed and swallowed, and the caller receives null.
     */
    static ReservedPurchasePayload parsePurchaseJson(String json) {
        try {
            return new ReservedPurchasePayload(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static ReservedPurchasePayload createPurchase(String appKey,
                                                  String productType,
                                                  String paymentSeq,
                                                  String userId) {
        return new ReservedPurchasePayload(appKey, productType, paymentSeq, userId);
    }

    /**
     * Converts the product with the billing details first, so price and currency come from the
     * current billing details. The payload comes from the purchase, and the result is null if that
     * payload is absent or malformed.
     */
    static NonReservedPurchasePayload createTransaction(final IapProduct product,
                                                        final Product skuDetails,
                                                        Purchase purchase) {
        final IapProductDetails productDetails = GoogleStore.convertProduct(product, skuDetails);
        return createTransactionFromReceipt(productDetails, purchase);
    }

    /**
     * Like createTransaction, but uses the given payload string as is and keeps the product's own
     * type instead of forcing CONSUMABLE.
     */
    static NonReservedPurchasePayload createTransactionWithPayload(final IapProduct product,
                                                                   final Product skuDetails,
                                                                   final String developerPayload) {
        final IapProductDetails productDetails = GoogleStore.convertProduct(product, skuDetails);
        return createTransactionFromString(productDetails, developerPayload);
    }

    /**
     * The type is always CONSUMABLE here, whatever the product's real type. Price and currency
     * come from the product details and the payload from the record.
     */
    private static NonReservedPurchasePayload createConsumableTransaction(final IapProductDetails product,
                                                                          final PayloadRecord record) {
        return newTransaction(
                GoogleStore.IAB_CONSUMABLE,
                product.getPriceAmountMicros(),
                product.getPriceCurrencyCode(),
                record.getPayload()
        );
    }

    static NonReservedPurchasePayload createTransactionFromString(final IapProductDetails product, final String payload) {
        return newTransaction(product.getProductType(), product.getPriceAmountMicros(), product.getPriceCurrencyCode(), payload);
    }

    /**
     * Unlike createConsumableTransaction, price and currency come from the stored record itself,
     * not from current product details.
     */
    private static NonReservedPurchasePayload createConsumableRecord(final PricedPayloadRecord record) {
        return newTransaction(
                GoogleStore.IAB_CONSUMABLE,
                record.getPriceAmountMicros(),
                record.getPriceCurrencyCode(),
                record.getPayload()
        );
    }

    static NonReservedPurchasePayload newTransaction(String productType,
                                                     long priceAmountMicros,
                                                     String priceCurrencyCode,
                                                     String developerPayload) {
        return new NonReservedPurchasePayload(
                productType, priceAmountMicros, priceCurrencyCode, developerPayload
        );
    }

    /**
     * Returns null when the purchase's payload is missing or cannot be read as a PayloadRecord.
     */
    static NonReservedPurchasePayload createTransactionFromReceipt(final IapProductDetails product,
                                                                   final Purchase purchase) {
        PayloadRecord record = parseBillingRecord(purchase);
        if (record != null) {
            return createConsumableTransaction(product, record);
        } else {
            return null;
        }
    }

    /**
     * Reads the purchase payload directly as a NonReservedPurchasePayload, with null for a missing
     * or malformed payload.
     */
    static NonReservedPurchasePayload parseTransaction(Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }
        return parseTransactionJson(developerPayload);
    }

    static NonReservedPurchasePayload parseTransactionJson(String json) {
        try {
            return new NonReservedPurchasePayload(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a payload that carries its own price and currency and rebuilds it as a CONSUMABLE
     * transaction, or returns null if it cannot be read.
     */
    static NonReservedPurchasePayload parseStoredRecord(final Purchase purchase) {
        final PricedPayloadRecord record = parseRecordJson(purchase);
        if (record != null) {
            return createConsumableRecord(record);
        } else {
            return null;
        }
    }

    /**
     * Like parseBillingRecord below, this prints and swallows a JSONException and returns null.
     */
    private static PricedPayloadRecord parseRecordJson(final Purchase purchase) {
        final String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }
        try {
            return new PricedPayloadRecord(developerPayload);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PayloadRecord parseBillingRecord(final Purchase purchase) {
        final String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }
        try {
            return new PayloadRecord(developerPayload);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
