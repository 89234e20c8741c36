/*
 * Delivers the outcome of a ProductDetailsQueryTask to that task's inventory listener, and is
 * posted to the main thread. The two lists are null when the query failed.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;

import java.util.List;

/**
 * Runnable implementation to call callback on main thread.
 */
class ProductDetailsNotifier implements Runnable {
    final ProductDetailsQueryTask productDetailsTask;
    final IapResult result;
    final List products;
    final List invalidProducts;

    ProductDetailsNotifier(ProductDetailsQueryTask productDetailsTask, IapResult result,
                           List products, List invalidProducts) {
        this.productDetailsTask = productDetailsTask;
        this.result = result;
        this.products = products;
        this.invalidProducts = invalidProducts;
    }

    @Override
    public void run() {
        // The listener is read from the task when this runs, not stored here.
        productDetailsTask.listener.onInventoryResult(result, products, invalidProducts);
    }
}
