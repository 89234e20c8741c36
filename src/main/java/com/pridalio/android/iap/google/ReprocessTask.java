package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.Purchase;

import java.util.List;

/**
 * Base abstract class for the tasks of reprocessing IAP.
 */
/*package local*/ abstract class ReprocessTask<T> implements IapTask<T> {

    private static final String LOG_TAG = "ReprocessTask";

    private final GoogleStore service;
    private final String operation;
    private final String userId;

    /*package local*/ ReprocessTask(GoogleStore service, String operation, String userId) {
        this.service = service;
        this.operation = operation;
        this.userId = userId;
    }

    /*package local*/ IapPurchase resolvePurchase(Product purchase) throws IapException {
        ReservedPurchasePayload payload = ProductMapper.parseStoredPurchase(purchase);
        if (payload != null) {
            return processWithPayload(purchase, payload);
        }

        NonReservedPurchasePayload payload2 = ProductMapper.parseTransaction(purchase);
        if (payload2 != null) {
            return processWithProduct(purchase, payload2);
        }

        NonReservedPurchasePayload payload3 = ProductMapper.parseStoredRecord(purchase);
        if (payload3 != null) {
            return processWithProduct(purchase, payload3);
        }

        // The product and its details are fetched only when none of the stored payloads parse. A
        // lookup failure is reported and thrown.
        IapProduct product = queryProduct(purchase);
        Purchase details = fetchProductDetails(product.getProductType(), purchase);
        NonReservedPurchasePayload payload4 = ProductMapper.createTransaction(product, details, purchase);
        if (payload4 != null) {
            return processWithProduct(purchase, payload4);
        }

        // Last resort, built from this task's userId. Its result is used even if null.
        NonReservedPurchasePayload payload5 = ProductMapper.createTransactionWithPayload(product, details, userId);
        return processWithProduct(purchase, payload5);
    }

    private IapPurchase processWithPayload(Product purchase, ReservedPurchasePayload payload)
            throws IapException {
        return new VerifyReservedPurchaseTask(service, purchase, payload).execute();
    }

    private IapPurchase processWithProduct(Product purchase, NonReservedPurchasePayload payload)
            throws IapException {
        return new VerifyProductPurchaseTask(service, purchase, payload).execute();
    }

    /*package local*/ List<Product> queryPurchases(String skuType) throws IapException {
        try {
            return service.queryPurchases(skuType);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query purchases: " + e);
            reportFailure(e);
            throw e;
        }
    }

    private IapProduct queryProduct(Product purchase) throws IapException {
        try {
            return service.findProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query product." + e);
            reportFailure(e, purchase);
            throw e;
        }
    }

    private Purchase fetchProductDetails(String itemType, Product purchase) throws IapException {
        try {
            return service.findProductDetails(GoogleStore.toIabProductType(itemType), purchase.getProductId());
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query product details." + e);
            reportFailure(e, purchase);
            throw e;
        }
    }

    /*package local*/ GoogleStore getService() {
        return service;
    }

    /*package local*/ String getUserId() {
        return userId;
    }

    /*package local*/ void reportProgress(String message) {
        PurchaseLogger.log(service, operation, message, userId);
    }

    private void reportFailure(IapException e) {
        reportFailure(e, null);
    }

    private void reportFailure(IapException e, Product purchase) {
        PurchaseLogger.log(service, operation, e.getMessage(), userId, e.getResult(), purchase);
    }

}
