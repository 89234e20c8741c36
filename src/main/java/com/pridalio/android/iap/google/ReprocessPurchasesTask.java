/*
 * Re-runs verification for the purchases the store reports for one or more SKU types, then appends
 * the results of a RecoverPurchasesTask for the same service and user. Each purchase goes through
 * ReprocessTask.resolvePurchase. A failure for one purchase becomes an error IapResponse instead
 * of stopping the loop, so the list holds one response per queried purchase, followed by the
 * recovery responses.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*package local*/
class ReprocessPurchasesTask extends ReprocessTask<List<IapResponse>> {

    private static final String LOG_TAG = "ReprocessPurchasesTask";

    private final List<String> skuTypes;

    /*package local*/ ReprocessPurchasesTask(
            GoogleStore service, String skuType, String userId) {

        this(service, Collections.singletonList(skuType), userId);
    }

    /*package local*/ ReprocessPurchasesTask(
            GoogleStore service, String[] skuTypes, String userId) {

        // Arrays.asList wraps the array as a list, so both public constructors end up iterating a
        // list of types in the given order.
        this(service, Arrays.asList(skuTypes), userId);
    }

    private ReprocessPurchasesTask(
            GoogleStore service, List<String> skuTypes, String userId) {

        super(service, "REPROCESS_PURCHASES", userId);
        this.skuTypes = skuTypes;
    }

    public List<IapResponse> execute() throws IapException {
        IapLog.verbose(LOG_TAG, new StringBuilder()
                .append("Execute the purchases reprocessing task.\n")
                .append("skuTypes: ").append(skuTypes)
                .toString());

        List<IapResponse> responses = new ArrayList<IapResponse>();
        for (String skuType : skuTypes) {
            IapLog.verbose(LOG_TAG, "Start to reprocess purchases(" + skuType + ")");
            // A failed query is reported by the base class and rethrown, which ends the whole
            // task, including later SKU types and the recovery step.
            List<Purchase> purchases = queryPurchases(skuType);
            // Progress is logged only when this type has at least one purchase.
            if (!purchases.isEmpty()) {
                reportProgress("Reprocess purchases(skuType: " + skuType +
                        ", " + purchases.size() + " purchases).");
            }

            for (Purchase purchase : purchases) {
                IapLog.verbose(LOG_TAG, "Purchase: " + purchase);

                IapResponse response;
                try {
                    IapPurchase resolved = resolvePurchase(purchase);
                    response = new IapResponse(IapResult.successResult(), resolved);
                } catch (IapException e) {
                    IapLog.debug(LOG_TAG, "Failed to reprocess purchase: " + e);
                    response = new IapResponse(e);
                }

                responses.add(response);
            }
        }

        // Recovery runs only after every SKU type has been processed, and an IapException from it
        // propagates out of execute, discarding the responses collected so far.
        final RecoverPurchasesTask recover = new RecoverPurchasesTask(getService(), getUserId());
        responses.addAll(recover.execute());

        IapLog.verbose(LOG_TAG, "Purchases reprocessing task finished: " + responses);
        return responses;
    }

}
