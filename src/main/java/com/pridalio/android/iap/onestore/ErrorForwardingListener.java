/*
 * Gates a follow-up task on an earlier result. On success the stored Runnable is queued on the
 * billing executor. On failure the result is wrapped in an IapResponse and passed to the billing's
 * notifyResult instead, so the Runnable never runs.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;

class ErrorForwardingListener implements OneStoreManager.ResultListener {
    final OneStoreBilling billing;
    final Runnable runnable;

    ErrorForwardingListener(OneStoreBilling billing, Runnable runnable) {
        this.billing = billing;
        this.runnable = runnable;
    }

    @Override
    public void onResult(IapResult result) {
        if (result.isSuccess()) {
            this.billing.getExecutor().execute(this.runnable);
        } else {
            this.billing.notifyResult(new IapResponse(result));
        }
    }
}
