/*
 * Passes a purchase list to the billing core's purchases-updated listener if one is set when this
 * runs; with no listener the list is dropped.
 */
package com.pridalio.android.iap.onestore;

import java.util.List;

@SuppressWarnings("Convert2Lambda")
class PurchasesUpdatedRunnable implements Runnable {
    final OneStoreBilling core;
    final List purchases;

    PurchasesUpdatedRunnable(final OneStoreBilling core, final List purchases) {
        this.core = core;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        if (core.listener != null) {
            core.listener.onPurchasesUpdated(purchases);
        }
    }
}
