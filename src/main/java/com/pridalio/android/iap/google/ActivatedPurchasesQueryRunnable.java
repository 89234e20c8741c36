/*
 * Runs the activated-purchases query off the main thread and delivers its outcome on the main
 * thread. run calls QueryActivatedPurchasesTask with the service's billingHelper and the userId
 * captured at creation. It then posts a PurchasesResponseRunnable, which reads this object's
 * listener.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService.PurchasesResponseListener;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

class ActivatedPurchasesQueryRunnable implements Runnable {

    final GoogleIapServiceImpl service;
    final String userId;
    final PurchasesResponseListener listener;

    ActivatedPurchasesQueryRunnable(GoogleIapServiceImpl service, String userId, PurchasesResponseListener listener) {
        this.service = service;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        IapResult result;
        List<IapPurchase> purchases;
        try {
            // The success result is assigned before the query, so it survives only when execute
            // returns normally.
            result = IapResult.fromMessage("Activated purchases query was successful.");
            purchases = new QueryActivatedPurchasesTask(service.billingHelper, userId).execute();
        } catch (IapException e) {
            // An IapException replaces the success result with its own, and purchases becomes
            // null, so the listener gets a null list on failure.
            result = e.getResult();
            purchases = null;
        }
        ThreadUtil.runOnMainThread(new PurchasesResponseRunnable(this, result, purchases));
    }
}
