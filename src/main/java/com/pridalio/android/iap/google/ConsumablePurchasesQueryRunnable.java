/*
 * Runs the consumable-purchases query off the main thread and posts the outcome back to the main
 * thread. run calls QueryConsumablePurchasesTask with the service's billingHelper and the userId
 * captured at creation. It then hands this runnable, the result and the list to a
 * PurchasesResponseNotifier.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService.PurchasesResponseListener;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

class ConsumablePurchasesQueryRunnable implements Runnable {

    final GoogleIapServiceImpl service;
    final String userId;
    final PurchasesResponseListener listener;

    ConsumablePurchasesQueryRunnable(GoogleIapServiceImpl service, String userId, PurchasesResponseListener listener) {
        this.service = service;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        IapResult result;
        List<IapPurchase> purchases;
        try {
            // The success result is set first and stays only if execute returns without throwing.
            result = IapResult.fromMessage("Consumable purchases query was successful.");
            purchases = new QueryConsumablePurchasesTask(service.billingHelper, userId).execute();
        } catch (IapException e) {
            // On IapException the listener receives that exception's result together with a null
            // purchase list.
            result = e.getResult();
            purchases = null;
        }

        ThreadUtil.runOnMainThread(new PurchasesResponseNotifier(this, result, purchases));
    }
}
