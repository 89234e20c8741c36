/*
 * Runs QueryConsumablePurchasesTask on whichever thread calls run, using the billing's
 * OneStoreManager, and always posts the outcome to the main thread through
 * PurchasesResponseRunnable.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

class QueryConsumablePurchasesRunnable implements Runnable {
    final OneStoreBilling billing;
    final String userId;
    final IapService.PurchasesResponseListener listener;

    QueryConsumablePurchasesRunnable(OneStoreBilling billing, String userId, IapService.PurchasesResponseListener listener) {
        this.billing = billing;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        List purchases = null;
        // The result starts as success and is replaced only if the task throws. In that case
        // purchases stays null, so the listener gets the error with a null list.
        IapResult result = IapResult.fromMessage("Consumable purchases query was successful.");
        try {
            QueryConsumablePurchasesTask task = new QueryConsumablePurchasesTask(this.billing.helper, this.userId);
            purchases = task.execute();
        } catch (IapException e) {
            result = e.getResult();
        }

        PurchasesResponseRunnable response = new PurchasesResponseRunnable(this, result, purchases);
        ThreadUtil.runOnMainThread(response);
    }
}
