/*
 * Runs ReprocessPurchasesTask over both inapp and subs purchases for one user through the
 * service's store. Any IapException is swallowed, so a failure produces no callback and no log
 * here.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;

class ReprocessPurchasesRunnable implements Runnable {

    final GoogleIapServiceImpl service;
    final String userId;

    ReprocessPurchasesRunnable(final GoogleIapServiceImpl service, final String userId) {
        this.service = service;
        this.userId = userId;
    }

    @Override
    public void run() {
        final String[] skuTypes = new String[]{
                GoogleStore.IAB_INAPP,
                GoogleStore.IAB_SUBS
        };
        try {
            new ReprocessPurchasesTask(service.billingHelper, skuTypes, userId).execute();
        } catch (IapException ignored) {
        }
    }

}
