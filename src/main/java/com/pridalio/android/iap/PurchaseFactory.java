/*
 * Turns a store-side Purchase record into an IapPurchase. createPurchase checks the required
 * fields in a fixed order, then copies every field into an IapPurchase.Builder. Each failure,
 * whether a missing field or a JSONException while building, surfaces as an IapException with code
 * 5, so callers need to catch only that one type.
 */
package com.pridalio.android.iap;

import android.text.TextUtils;

import com.pridalio.android.iap.mobill.Purchase;

import org.json.JSONException;

/**
 * Purchase factory to generate IapPurchase instance.
 */
public class PurchaseFactory {

    /**
     * Checks run in the order below and stop at the first failure, so a record with both an empty
     * store code and an empty product ID reports only the store code message.
     */
    public static IapPurchase createPurchase(Purchase purchase) throws IapException {
        String storeCode = purchase.getMarketId();
        String paymentId = purchase.getPaymentId();
        String paymentSequence = purchase.getPaymentSeq();
        String productId = purchase.getProductId();
        String productSequence = purchase.getProductSeq();
        String productType = purchase.getProductType();
        String userId = purchase.getUserId();
        String priceCurrencyCode = purchase.getCurrency();
        String accessToken = purchase.getAccessToken();

        // Code 5 is the developer error result code.
        if (TextUtils.isEmpty(storeCode)) {
            // TextUtils.isEmpty treats both null and "" as empty, so these six fields must hold at
            // least one character.
            throw new IapException(5, "Store code cannot be null or empty.");
        }

        if (TextUtils.isEmpty(paymentSequence)) {
            throw new IapException(5, "Payment sequence cannot be null or empty.");
        }

        if (TextUtils.isEmpty(productId)) {
            throw new IapException(5, "Product Id cannot be null or empty.");
        }

        if (TextUtils.isEmpty(productSequence)) {
            throw new IapException(5, "Product Sequence cannot be null or empty.");
        }

        if (TextUtils.isEmpty(productType)) {
            throw new IapException(5, "Product type cannot be null or empty.");
        }

        if (TextUtils.isEmpty(userId)) {
            throw new IapException(5, "User Id cannot be null or empty.");
        }

        // Unlike the fields above, the currency code and access token are only null-checked, so an
        // empty string passes.
        if (priceCurrencyCode == null) {
            throw new IapException(5, "Price currency code cannot be null.");
        }

        if (accessToken == null) {
            throw new IapException(5, "Access token cannot be null.");
        }

        // Payment ID, original and linked payment IDs, price, times, payload and extras go to the
        // builder without checks here.
        try {
            IapPurchase.Builder builder = IapPurchase.builder();
            builder.setStoreCode(storeCode);
            builder.setPaymentId(paymentId);
            builder.setOriginalPaymentId(purchase.getOriginalPaymentId());
            builder.setLinkedPaymentId(purchase.getLinkedPaymentId());
            builder.setPaymentSequence(paymentSequence);
            builder.setProductId(productId);
            builder.setProductSeq(productSequence);
            builder.setProductType(productType);
            builder.setUserId(userId);
            builder.setPrice(purchase.getPrice());
            builder.setPriceCurrencyCode(priceCurrencyCode);
            builder.setAccessToken(accessToken);
            builder.setPurchaseType(purchase.getSpecialPurchaseType());
            builder.setPurchaseTime(purchase.getPurchaseTimeMillis());
            builder.setExpiryTime(purchase.getExpiryTimeMillis());
            builder.setDeveloperPayload(purchase.getDeveloperPayload());
            builder.setExtras(purchase.getExtraFields());
            return builder.build();
        } catch (JSONException e) {
            throw new IapException(5, e.toString(), e);
        }
    }

}
