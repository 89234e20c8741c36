package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapResult;

import java.util.List;

/**
 * Main-thread step that passes a query result and purchase list to the listener held by the owning
 * ActivatedPurchasesQueryRunnable. The list is null when the query failed.
 */
class PurchasesResponseRunnable implements Runnable {

    final ActivatedPurchasesQueryRunnable owner;
    final IapResult result;
    final List purchases;

    PurchasesResponseRunnable(ActivatedPurchasesQueryRunnable owner, IapResult result, List purchases) {
        this.owner = owner;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        owner.listener.onPurchasesResponse(result, purchases);
    }
}
