/*
 * Chains a follow-up step after an earlier result. A successful result queues the stored Runnable
 * on the billing executor. A failure is posted to the main thread through PostResultRunnable,
 * which reports it to the inventory listener with null lists.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.ThreadUtil;

class MainThreadResultListener implements OneStoreManager.ResultListener {
    final OneStoreBilling billing;
    final Runnable runnable;
    final IapService.InventoryListener inventoryListener;

    MainThreadResultListener(OneStoreBilling billing, Runnable runnable, IapService.InventoryListener inventoryListener) {
        this.billing = billing;
        this.runnable = runnable;
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onResult(IapResult result) {
        if (result.isSuccess()) {
            this.billing.getExecutor().execute(runnable);
        } else {
            PostResultRunnable postResult = new PostResultRunnable(this, result);
            ThreadUtil.runOnMainThread(postResult);
        }
    }
}
