/*
 * Verifies a purchase that carries a non-reserved record. It checks the record against the user,
 * reads the price from the record and asks the service to request the purchase with that amount;
 * the steps before and after verifyWith come from VerifyPurchaseTask.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

class PurchaseRecordVerifyTask extends VerifyPurchaseTask<NonReservedPurchasePayload> {

    PurchaseRecordVerifyTask(OneStoreManager service, SignedPurchase purchase, String userId,
                             NonReservedPurchasePayload payload) {
        super(service, purchase, userId, payload);
    }

    @Override
    IapPurchase verifyWith(OneStoreManager service, SignedPurchase purchase,
                           String userId, NonReservedPurchasePayload payload) throws IapException {
        checkUserId(userId, payload);
        // The record's decoded payload is the price that the purchase is requested with.
        float amount = OneStoreManager.parsePrice(payload.getDecodedPayload());
        return service.requestPurchase(purchase, amount, userId);
    }

    /**
     * A false result from payload.productTypeCode(userId) rejects the purchase with code 6 before
     * requestPurchase is reached.
     */
    private void checkUserId(String userId, NonReservedPurchasePayload payload) throws IapException {
        if (!payload.productTypeCode(userId)) {
            throw new IapException(6, "Purchase made with another user ID.");
        }
    }
}
