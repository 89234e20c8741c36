/*
 * Reprocesses purchases of the "inapp" product type for a user by building a
 * ReprocessPurchasesTask and calling its execute on the running thread. Any IapException is
 * swallowed, so the caller never learns of a failure.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;

@SuppressWarnings("Convert2Lambda")
class QueryInAppTask implements Runnable {
    final OneStoreBilling core;
    final String userId;

    QueryInAppTask(final OneStoreBilling core, final String userId) {
        this.core = core;
        this.userId = userId;
    }

    @Override
    public void run() {
        final String[] productTypes = new String[] {"inapp"};
        try {
            final ReprocessPurchasesTask task = new ReprocessPurchasesTask(core.helper, productTypes, userId);
            task.execute();
        } catch (final IapException e) {
            // Ignore exception
        }
    }
}
