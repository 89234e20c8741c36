/*
 * Shared base for reprocessing tasks that turns a store purchase back into a verified IapPurchase.
 * resolvePurchase tries payload sources in a fixed order. A reserved payload goes to
 * VerifyReservedPurchaseTask. A parsed transaction, a stored record, a receipt built from the
 * product and its details, or finally a payload built from the task's user id goes to
 * VerifyProductPurchaseTask. The query helpers log each failure through PurchaseLogger under the
 * task's operation name before rethrowing.
 */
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

    /*package local*/ IapPurchase resolvePurchase(Purchase purchase) throws IapException {
        // The first source that parses to a non-null payload wins, and later sources are not
        // consulted.
        ReservedPurchasePayload payload = ProductMapper.parseStoredPurchase(purchase);
        if (payload != null) {
            return processWithPayload(purchase, payload);
        }

        NonReservedPurchasePayload transactionPayload = ProductMapper.parseTransaction(purchase);
        if (transactionPayload != null) {
            return processWithProduct(purchase, transactionPayload);
        }

        NonReservedPurchasePayload storedRecordPayload = ProductMapper.parseStoredRecord(purchase);
        if (storedRecordPayload != null) {
            return processWithProduct(purchase, storedRecordPayload);
        }

        // From here on, the product and its store details are fetched, so a purchase with no
        // stored payload costs two service calls, and either one failing ends resolution with an
        // exception.
        IapProduct product = queryProduct(purchase);
        Product details = fetchProductDetails(product.getProductType(), purchase);
        NonReservedPurchasePayload receiptPayload = ProductMapper.createTransaction(product, details, purchase);
        if (receiptPayload != null) {
            return processWithProduct(purchase, receiptPayload);
        }

        // Reached only when createTransaction returns null; the task's user id supplies the
        // payload, even if it is null.
        NonReservedPurchasePayload userIdPayload = ProductMapper.createTransactionWithPayload(product, details, userId);
        return processWithProduct(purchase, userIdPayload);
    }

    private IapPurchase processWithPayload(Purchase purchase, ReservedPurchasePayload payload)
            throws IapException {
        return new VerifyReservedPurchaseTask(service, purchase, payload).execute();
    }

    private IapPurchase processWithProduct(Purchase purchase, NonReservedPurchasePayload payload)
            throws IapException {
        return new VerifyProductPurchaseTask(service, purchase, payload).execute();
    }

    /*package local*/ List<Purchase> queryPurchases(String skuType) throws IapException {
        try {
            return service.queryPurchases(skuType);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query purchases: " + e);
            // No purchase is known at this stage, so the failure is logged without one.
            reportFailure(e);
            throw e;
        }
    }

    private IapProduct queryProduct(Purchase purchase) throws IapException {
        try {
            return service.findProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query product." + e);
            reportFailure(e, purchase);
            throw e;
        }
    }

    private Product fetchProductDetails(String itemType, Purchase purchase) throws IapException {
        try {
            // The product type from findProduct is converted to the billing library's item type
            // before the details lookup.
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

    private void reportFailure(IapException e, Purchase purchase) {
        PurchaseLogger.log(service, operation, e.getMessage(), userId, e.getResult(), purchase);
    }

}
