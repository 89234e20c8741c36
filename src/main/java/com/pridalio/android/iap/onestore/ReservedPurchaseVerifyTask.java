/*
 * Verifies a reserved purchase by checking that its payload was made for this app and user, then
 * verifying the receipt with the signature stored in the payload. The shared type check, status
 * change and consumption come from VerifyPurchaseTask.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

class ReservedPurchaseVerifyTask extends VerifyPurchaseTask<ReservedPurchasePayload> {

    ReservedPurchaseVerifyTask(OneStoreManager service, SignedPurchase purchase, String userId,
                               ReservedPurchasePayload payload) {
        super(service, purchase, userId, payload);
    }

    @Override
    IapPurchase verifyWith(OneStoreManager service, SignedPurchase purchase,
                           String userId, ReservedPurchasePayload payload) throws IapException {
        checkAppAndUser(service, userId, payload);
        String signature = payload.getPayloadSignature();
        return service.verifyReceipt(purchase, signature);
    }

    /**
     * Hashes the service's app key with the user ID and rejects a mismatch with code 6, so
     * verifyReceipt is not called.
     */
    private void checkAppAndUser(OneStoreManager service, String userId, ReservedPurchasePayload payload)
            throws IapException {
        String appKey = service.getAppKey();
        if (!payload.matches(appKey, userId)) {
            throw new IapException(6, "Purchase made with another app or user ID.");
        }
    }
}
