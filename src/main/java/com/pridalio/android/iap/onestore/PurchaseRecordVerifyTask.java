package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

/**
 * Verifies a purchase against a JSON record, rejecting it when the record's user id differs.
 */
class PurchaseRecordVerifyTask extends VerifyPurchaseTask<PurchaseRecord> {

    PurchaseRecordVerifyTask(OneStoreService service, SignedPurchase purchase, String userId,
                             PurchaseRecord payload) {
        super(service, purchase, userId, payload);
    }

    @Override
    IapPurchase verifyWith(OneStoreService service, SignedPurchase purchase,
                           String userId, PurchaseRecord payload) throws IapException {
        checkUserId(userId, payload);
        // The record's signature is converted for the service before the legacy purchase is
        // created.
        String signatureData = OneStoreService.toSignature(payload.getSignature());
        return service.createLegacyPurchase(purchase, signatureData, userId);
    }

    private void checkUserId(String userId, PurchaseRecord payload) throws IapException {
        if (!payload.matchesUserId(userId)) {
            // Code 6 matches the other user-mismatch errors, so callers can treat them alike.
            throw new IapException(6, "Purchase made with another user ID.");
        }
    }
}
