/*
 * Delivers a failed result to the owning listener's inventory listener, with null for both lists;
 * MainThreadResultListener posts it to the main thread.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;

class PostResultRunnable implements Runnable {
    final MainThreadResultListener owner;
    final IapResult result;

    PostResultRunnable(MainThreadResultListener owner, IapResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.inventoryListener.onInventoryResult(result, null, null);
    }
}
