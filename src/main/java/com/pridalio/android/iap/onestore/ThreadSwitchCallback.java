/*
 * Decides where work continues after a login check: a success runs the stored task on the billing
 * core's executor, while a failure is posted to the main thread and reported to the purchases
 * listener with a null list through NotifyPurchaseResponse. Each result triggers exactly one of
 * the two.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService.PurchasesResponseListener;
import com.pridalio.android.util.ThreadUtil;

@SuppressWarnings("Convert2Lambda")
class ThreadSwitchCallback implements OneStoreManager.ResultListener {
    final OneStoreBilling core;
    final Runnable task;
    final PurchasesResponseListener listener;

    ThreadSwitchCallback(
            final OneStoreBilling core,
            final Runnable task,
            final PurchasesResponseListener listener
    ) {
        this.core = core;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void onResult(final IapResult result) {
        if (result.isSuccess()) {
            core.getExecutor().execute(task);
        } else {
            ThreadUtil.runOnMainThread(new NotifyPurchaseResponse(this, result));
        }
    }
}
