/*
 * Delivers a stored result to the owning ThreadSwitchCallback's purchases listener with a null
 * purchase list, the path taken when a login check fails.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;

@SuppressWarnings("Convert2Lambda")
class NotifyPurchaseResponse implements Runnable {
    final ThreadSwitchCallback owner;
    final IapResult result;

    NotifyPurchaseResponse(final ThreadSwitchCallback owner, final IapResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.listener.onPurchasesResponse(result, null);
    }
}
