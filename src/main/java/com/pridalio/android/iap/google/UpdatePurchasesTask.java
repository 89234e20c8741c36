/*
 * Handles the purchases delivered by a billing update. It turns the billing response code into an
 * IapResult and, only when that is a success, verifies each purchase and returns one IapResponse
 * per purchase. A purchase with a reserved developer payload goes to VerifyReservedPurchaseTask.
 * Otherwise the task needs a non-empty user id, fetches the product and its details, builds a
 * payload from them and goes to VerifyProductPurchaseTask. Failures are logged under
 * UPDATE_PURCHASES and become error responses rather than propagating out of execute.
 */
package com.pridalio.android.iap.google;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.error.BillingErrorMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The task of updating purchases.
 */
/*package local*/ class UpdatePurchasesTask implements IapTask<List<IapResponse>> {

    private static final String LOG_TAG = "UpdatePurchasesTask";

    private final GoogleStore service;
    private final String userId;
    private final int billingResponse;
    private final List<Purchase> purchases;

    /*package local*/ UpdatePurchasesTask(
            GoogleStore service, String userId,
            int billingResponse, List<Purchase> purchases) {

        this.service = service;
        this.userId = userId;
        this.billingResponse = billingResponse;
        this.purchases = purchases;
    }

    public List<IapResponse> execute() {
        IapLog.verbose(LOG_TAG, new StringBuilder()
                .append("Execute the purchases updating task.\n")
                .append("userId: ").append(userId).append("\n")
                .append("billingResponse: ").append(billingResponse).append("\n")
                .append("purchases: ").append(purchases)
                .toString());

        // A null purchase list is counted as zero here and skipped in the loop below.
        reportProgress("Update purchase(responseCode: " + billingResponse + ", " +
                (purchases != null ? purchases.size() : 0) + " purchases).");

        List<IapResponse> responses = new ArrayList<IapResponse>();
        // A non-zero billing code returns a single failure response without touching the
        // purchases, even when the list is not empty; for example, billingResponse 7 gives a
        // one-element list.
        IapResult result = resolveResponseCode(billingResponse);
        if (result.isFailure()) {
            responses.add(new IapResponse(result));
            return responses;
        }

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                IapLog.verbose(LOG_TAG, "Updated purchase: " + purchase);

                IapResponse response;
                try {
                    IapPurchase resolvedPurchase = processPurchase(purchase);
                    response = new IapResponse(IapResult.successResult(), resolvedPurchase);
                } catch (IapException e) {
                    IapLog.debug(LOG_TAG, "Failed to purchase: " + e);
                    response = new IapResponse(e);
                }

                responses.add(response);
            }
        }

        IapLog.verbose(LOG_TAG, "Purchases updating task finished: " + responses);
        return responses;
    }

    private IapResult resolveResponseCode(int code) {
        IapResult result = IapResult.successResult();

        // Only code 0 counts as success; any other code is mapped by BillingErrorMapper and logged
        // before it is returned.
        if (code != 0) {
            result = BillingErrorMapper.toIapResult(code);
            reportResult(result);
        }

        return result;
    }

    private IapPurchase processPurchase(Purchase purchase) throws IapException {
        ReservedPurchasePayload payload =
                ProductMapper.parseStoredPurchase(purchase);
        if (payload != null) {
            return purchaseWithPayload(purchase, payload);
        }

        // No reserved payload was found, and unlike ReprocessTask.resolvePurchase, no transaction
        // or stored-record parsing is tried before falling back to the user id.
        IapLog.info(LOG_TAG, "DeveloperPayload of purchase is null.");

        // Without a user id the fallback payload cannot be built, so the purchase fails with
        // result code 9; execute catches this and adds it as an error response.
        if (TextUtils.isEmpty(userId)) {
            IapLog.info(LOG_TAG, "User id is null or empty.");
            IapResult result = new IapResult(9);
            reportResult(result);
            throw new IapException(result);
        }

        // A failure in either lookup is logged and rethrown, which ends processing of this
        // purchase only.
        IapProduct product = queryProduct(purchase.getProductId());
        Product details = queryProductDetails(product.getProductType(), purchase.getProductId());
        NonReservedPurchasePayload userIdPayload = ProductMapper.createTransactionWithPayload(product, details, userId);
        return purchaseWithProduct(purchase, userIdPayload);
    }

    private IapPurchase purchaseWithPayload(Purchase purchase, ReservedPurchasePayload payload)
            throws IapException {
        // The verify task reports its own failures through PurchaseLogger, so here they are only
        // written to the debug log.
        try {
            return new VerifyReservedPurchaseTask(service, purchase, payload).execute();
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    private IapPurchase purchaseWithProduct(Purchase purchase, NonReservedPurchasePayload payload)
            throws IapException {
        try {
            return new VerifyProductPurchaseTask(service, purchase, payload).execute();
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    private IapProduct queryProduct(String productId) throws IapException {
        try {
            return service.findProduct(productId, false);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query product." + e);
            reportFailure(e);
            throw e;
        }
    }

    private Product queryProductDetails(String itemType, String productId) throws IapException {
        try {
            return service.findProductDetails(GoogleStore.toIabProductType(itemType), productId);
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to query product details." + e);
            reportFailure(e);
            throw e;
        }
    }

    private void reportProgress(String message) {
        PurchaseLogger.log(service,
                "UPDATE_PURCHASES", message, userId);
    }

    private void reportResult(IapResult result) {
        // Wraps a bare result in an exception so it shares the failure logging path, with no
        // purchase attached.
        reportFailure(new IapException(result));
    }

    private void reportFailure(IapException e) {
        reportFailure(e, null);
    }

    private void reportFailure(IapException e, Purchase purchase) {
        PurchaseLogger.log(service,
                "UPDATE_PURCHASES",
                e.getMessage(), userId, e.getResult(), purchase);
    }

}
