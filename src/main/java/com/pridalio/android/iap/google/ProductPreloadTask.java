package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;

/**
 * Reprocesses pending in-app and subscription purchases for the user in the background.
 */
class ProductPreloadTask implements Runnable {

    final GoogleIapServiceImpl store;
    final String userId;

    ProductPreloadTask(final GoogleIapServiceImpl store, final String userId) {
        this.store = store;
        this.userId = userId;
    }

    @Override
    public void run() {
        final String[] productTypes = new String[]{
                GoogleStore.IAB_INAPP,
                GoogleStore.IAB_SUBS
        };
        try {
            new ReprocessPurchasesTask(store.billingHelper, productTypes, userId).execute();
        } catch (IapException ignored) {
        }
    }

}
