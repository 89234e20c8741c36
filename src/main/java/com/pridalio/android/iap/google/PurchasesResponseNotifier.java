/*
 * Runnable that forwards a purchases query result and its raw purchase list to the listener held
 * by the given ConsumablePurchasesQueryRunnable, with no filtering or conversion.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapResult;

import java.util.List;

class PurchasesResponseNotifier implements Runnable {

    final ConsumablePurchasesQueryRunnable flow;
    final IapResult result;
    final List purchases;

    PurchasesResponseNotifier(
            final ConsumablePurchasesQueryRunnable flow,
            final IapResult result,
            final List purchases
    ) {
        this.flow = flow;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        flow.listener.onPurchasesResponse(result, purchases);
    }

}
