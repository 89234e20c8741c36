package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

/**
 * Takes raw purchase updates from the store callback, turns them into IAP responses on the
 * executor thread with UpdatePurchasesTask, and posts them to the main thread. There,
 * PurchasesUpdatedRunnable hands them to the service's updates listener. The userId and response
 * code are fixed when the runnable is built.
 */
class PurchaseUpdateRunnable implements Runnable {

    final GoogleIapServiceImpl service;
    final String userId;
    final int responseCode;
    final List purchases;

    PurchaseUpdateRunnable(GoogleIapServiceImpl service, String userId, int responseCode, List purchases) {
        this.service = service;
        this.userId = userId;
        this.responseCode = responseCode;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        List<IapResponse> updatedPurchases = new UpdatePurchasesTask(service.billingHelper, userId, responseCode,
                purchases).execute();
        ThreadUtil.runOnMainThread(new PurchasesUpdatedRunnable(this, updatedPurchases));
    }
}
