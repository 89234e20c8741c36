package com.pridalio.android.iap.google;

import java.util.List;

/**
 * Delivers processed purchase updates on the main thread. The service listener is read when this
 * runs, so updates posted before dispose are dropped once the listener is cleared.
 */
class PurchasesUpdatedRunnable implements Runnable {

    final PurchaseUpdateRunnable owner;
    final List purchases;

    PurchasesUpdatedRunnable(PurchaseUpdateRunnable owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onPurchasesUpdated(purchases);
        }
    }
}
