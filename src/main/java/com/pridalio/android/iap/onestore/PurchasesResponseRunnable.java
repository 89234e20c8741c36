/*
 * Passes a consumable-purchase query result and its list to the listener of the
 * QueryConsumablePurchasesRunnable that created it. QueryConsumablePurchasesRunnable posts it to
 * the main thread, and the list is null when the query failed.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;

import java.util.List;

class PurchasesResponseRunnable implements Runnable {
    final QueryConsumablePurchasesRunnable owner;
    final IapResult result;
    final List purchases;

    PurchasesResponseRunnable(QueryConsumablePurchasesRunnable owner, IapResult result, List purchases) {
        this.owner = owner;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        owner.listener.onPurchasesResponse(this.result, this.purchases);
    }
}
