/*
 * Turns a purchase outcome into a response for the billing core: it runs an UpdatePurchaseTask
 * built from the helper, user id, outcome code and signed purchase, pairs the returned purchase
 * with a success result, and passes the response to notifyResult.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

@SuppressWarnings("ConstantConditions")
class UpdatePurchaseRunnable implements Runnable {
    final OneStoreBilling core;
    final String userId;
    final OneStoreResult outcome;
    final SignedPurchase purchaseData;

    UpdatePurchaseRunnable(
            final OneStoreBilling core,
            final String userId,
            final OneStoreResult outcome,
            final SignedPurchase purchaseData
    ) {
        this.core = core;
        this.userId = userId;
        this.outcome = outcome;
        this.purchaseData = purchaseData;
    }

    @Override
    public void run() {
        IapResponse response;
        try {
            // Only the outcome's code is passed on; nothing else from the OneStoreResult is read
            // here.
            final UpdatePurchaseTask task = new UpdatePurchaseTask(core.helper, userId, outcome.getCode(), purchaseData);
            final IapPurchase purchase = task.execute();
            // Success means only that execute returned without throwing; the purchase it returned
            // is attached unchanged.
            response = new IapResponse(IapResult.successResult(), purchase);
        } catch (final IapException e) {
            // An IapException becomes an error response instead of propagating, so
            // notifyResult runs in both outcomes.
            response = new IapResponse(e);
        }
        core.notifyResult(response);
    }
}
