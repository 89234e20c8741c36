/*
 * Static helpers that read the developer payload of a SignedPurchase as a reserved payload, a
 * non-reserved record or legacy data, and that create new reserved payloads and records. The find
 * and parse methods return null both when the purchase has no developer payload and when the text
 * does not parse. Callers can therefore try the formats in turn and move to the next on null.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.legacy.LegacyPurchaseData;

import org.json.JSONException;

class PurchasePayloads {
    static ReservedPurchasePayload findReservedPayload(SignedPurchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }

        return parseReservedPayload(developerPayload);
    }

    static ReservedPurchasePayload createReservedPayload(String appKey, String productType,
                                                         String payloadSignature, String userId) {
        return new ReservedPurchasePayload(appKey, productType, payloadSignature, userId);
    }

    /**
     * Converts the store product details into IapProductDetails through OneStoreManager, then
     * builds the record from that type and price; an IapException from the conversion reaches the
     * caller.
     */
    static NonReservedPurchasePayload createRecordFromPurchase(IapProduct product, ProductDetails details, String userId) throws IapException {
        IapProductDetails iapProductDetails = OneStoreManager.toProductDetails(product, details);
        return createRecordFromRequest(iapProductDetails, userId);
    }

    /**
     * The record keeps the price as a whole number, as a ONE store (KRW) price is.
     */
    static NonReservedPurchasePayload createRecordFromRequest(IapProductDetails productDetails, String userId) {
        // Math.round rounds half up, so a price of 1099.5 is stored as "1100".
        return createRecord(
                productDetails.getProductType(),
                String.valueOf(Math.round(productDetails.getPrice())),
                userId
        );
    }

    /**
     * Returns null when the text is not the expected JSON or names an unknown product type, since
     * both exceptions are caught here.
     */
    static NonReservedPurchasePayload parseRecord(String developerPayload) {
        try {
            return new NonReservedPurchasePayload(developerPayload);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    static NonReservedPurchasePayload createRecord(String productType, String price, String userId) {
        return new NonReservedPurchasePayload(productType, price, userId);
    }

    private static ReservedPurchasePayload parseReservedPayload(String developerPayload) {
        try {
            return new ReservedPurchasePayload(developerPayload);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    static NonReservedPurchasePayload findRecord(SignedPurchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }

        return parseRecord(developerPayload);
    }

    /**
     * Only JSONException is caught, so any other exception while building LegacyPurchaseData
     * reaches the caller.
     */
    static LegacyPurchaseData parseLegacyPurchaseData(SignedPurchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        if (developerPayload == null) {
            return null;
        }

        try {
            return new LegacyPurchaseData(purchase.getDeveloperPayload());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
