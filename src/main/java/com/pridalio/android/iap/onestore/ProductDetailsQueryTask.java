/*
 * Runs QueryProductsDetailsTask off the main thread and then posts a ProductDetailsNotifier to the
 * main thread, carrying either a success result with both lists or the exception's result with
 * null lists.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

/**
 * Runnable implementation to query product details.
 * The result is delivered to the listener on the main thread.
 */
class ProductDetailsQueryTask implements Runnable {
    final OneStoreBilling service;
    final String userId;
    final IapService.InventoryListener listener;

    ProductDetailsQueryTask(OneStoreBilling service, String userId,
                            IapService.InventoryListener listener) {
        this.service = service;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Starts as a success result and is replaced only when an IapException is caught.
        IapResult result = IapResult.fromMessage("Product details query was successful.");
        List products = null;
        List invalidProducts = null;

        try {
            QueryProductsDetailsTask.ProductDetailsResult productDetailsResult = new
                    QueryProductsDetailsTask(service.helper, userId).execute();
            products = productDetailsResult.getProductDetails();
            invalidProducts = productDetailsResult.getInvalidProducts();
        } catch (IapException e) {
            // On failure, products and invalidProducts stay null and are passed on as null.
            result = e.getResult();
        }

        // Reached after success or after an IapException; any other exception leaves run before
        // this line.
        ThreadUtil.runOnMainThread(new ProductDetailsNotifier(this, result,
                products, invalidProducts));
    }
}
