/*
 * Runs a product details query for one user through the service's store and hands the outcome to
 * the inventory listener on the main thread via ProductDetailsNotifier.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.util.ThreadUtil;

import java.util.List;

class ProductDetailsQueryTask implements Runnable {

    final GoogleIapServiceImpl service;
    final String userId;
    final IapService.InventoryListener listener;

    ProductDetailsQueryTask(final GoogleIapServiceImpl service, final String userId, final IapService.InventoryListener listener) {
        this.service = service;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Starts as success and is replaced by the exception's result on failure. In that case
        // both lists stay null, so the listener gets a failed result with null lists.
        IapResult result = IapResult.fromMessage("Product details query was successful.");
        List products = null;
        List invalidProducts = null;
        try {
            QueryProductsDetailsTask.ProductsDetailsResult productsDetails = new QueryProductsDetailsTask(service.billingHelper, userId).execute();
            products = productsDetails.getProducts();
            invalidProducts = productsDetails.getInvalidProducts();
        } catch (IapException e) {
            result = e.getResult();
        }
        // Reached on both paths, so the listener is always notified, and always on the main
        // thread.
        ThreadUtil.runOnMainThread(new ProductDetailsNotifier(this, result, products, invalidProducts));
    }

}
