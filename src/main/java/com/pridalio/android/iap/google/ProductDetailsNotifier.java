/*
 * Runnable that carries the outcome of a ProductDetailsQueryTask. When run, it passes the result,
 * the valid products and the invalid products unchanged to that task's inventory listener; the
 * task posts it to the main thread.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapResult;

import java.util.List;

class ProductDetailsNotifier implements Runnable {

    final ProductDetailsQueryTask task;
    final IapResult result;
    final List products;
    final List invalidProducts;

    ProductDetailsNotifier(
            final ProductDetailsQueryTask task,
            final IapResult result,
            final List products,
            final List invalidProducts
    ) {
        this.task = task;
        this.result = result;
        this.products = products;
        this.invalidProducts = invalidProducts;
    }

    @Override
    public void run() {
        task.listener.onInventoryResult(result, products, invalidProducts);
    }

}
