package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Before a purchase flow, reprocesses the store's owned purchases of that one product, so one that
 * was never verified reaches the billing server before the store is asked again.
 */
/*package local*/ class PurchaseCheckTask extends ReprocessTask<List<IapResponse>> {

    private static final String LOG_TAG = "PurchaseCheckTask";

    private final String skuType;
    private final String productId;

    /*package local*/ PurchaseCheckTask(GoogleStore service, String skuType, String productId, String userId) {
        super(service, "CHECK_PURCHASE", userId);
        this.skuType = skuType;
        this.productId = productId;
    }

    /**
     * A failure to resolve a purchase becomes a failed response; a failed store query is thrown.
     */
    public List<IapResponse> execute() throws IapException {
        IapLog.verbose(LOG_TAG, "Execute the purchase check task.\nproductId: " + productId);

        List<IapResponse> responses = new ArrayList<>();
        // A failed store query is thrown from here and ends the task before any response is made.
        for (Purchase purchase : queryPurchases(skuType)) {
            // productId must not be null; a purchase with a null product ID simply doesn't match.
            if (!productId.equals(purchase.getProductId())) {
                continue;
            }
            reportProgress("Check owned purchase(" + productId + ").");
            // One failed purchase doesn't stop the loop; each owned purchase of the product gets
            // its own response, success or failure.
            try {
                responses.add(new IapResponse(IapResult.successResult(), resolvePurchase(purchase)));
            } catch (IapException e) {
                IapLog.debug(LOG_TAG, "Failed to reprocess owned purchase: " + e);
                responses.add(new IapResponse(e));
            }
        }
        // Empty when the product is not owned.
        return responses;
    }

}
