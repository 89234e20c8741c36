package com.pridalio.android.iap.google;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.util.JsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Fetches the activated purchases recorded for a user through GoogleStore.getMobillOrders. A
 * missing user id or a failed lookup is logged as a QUERY_ACTIVATED_PURCHASES failure and thrown
 * as an IapException. A non-empty result is logged with a summary of each purchase before the list
 * is returned unchanged.
 */
class QueryActivatedPurchasesTask implements IapTask<List<IapPurchase>> {

    private final GoogleStore billing;
    private final String userId;

    QueryActivatedPurchasesTask(GoogleStore billing, String userId) {
        this.billing = billing;
        this.userId = userId;
    }

    private List<IapPurchase> queryActivatedPurchases(String userId) throws IapException {
        try {
            // Failures are written to the debug log and to the purchase logger, then rethrown as
            // the same exception.
            return billing.getMobillOrders(userId);
        } catch (IapException e) {
            IapLog.debug("QueryActivatedPurchasesTask",
                    "Failed to query activated purchases: " + e);
            logQueryFailure(e);
            throw e;
        }
    }

    private void logQueryFailure(IapException e) {
        PurchaseLogger.log(billing, "QUERY_ACTIVATED_PURCHASES", e.getMessage(), userId, e.getResult());
    }

    private void logQueryResult(String message, List<IapPurchase> purchases) {
        // Each purchase becomes a map of productId and paymentId. originalPaymentId is added only
        // when it is non-null, so entries can have two or three keys.
        List<Map<String, String>> purchasesDetails = new ArrayList<>();
        for (IapPurchase purchase : purchases) {
            Map<String, String> detail = new HashMap<>();
            detail.put("productId", purchase.getProductId());
            detail.put("paymentId", purchase.getPaymentId());
            String originalPaymentId = purchase.getOriginalPaymentId();
            if (originalPaymentId != null) {
                detail.put("originalPaymentId", originalPaymentId);
            }
            purchasesDetails.add(detail);
        }

        Map<String, Object> data = new HashMap<>();
        try {
            data.put("activatedPurchases", new JsonWrapper(purchasesDetails).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PurchaseLogger.log(billing, "QUERY_ACTIVATED_PURCHASES", message, userId, data);
    }

    public List<IapPurchase> execute() throws IapException {
        IapLog.verbose("QueryActivatedPurchasesTask", "Execute the activated purchase query task.\n" +
                "userId: " + userId);

        // A null or empty user id fails with code 9 before any store call.
        if (TextUtils.isEmpty(userId)) {
            IapException exception = new IapException(9);
            logQueryFailure(exception);
            throw exception;
        }

        List<IapPurchase> purchases = queryActivatedPurchases(userId);
        IapLog.verbose("QueryActivatedPurchasesTask", "Activated purchases query was successful: " +
                purchases);

        // An empty list is returned without a result event. For example, 2 purchases produce the
        // message "Activated purchases query was successful(2 purchases).".
        if (!purchases.isEmpty()) {
            logQueryResult("Activated purchases query was successful(" + purchases.size() + " purchases).", purchases);
        }
        return purchases;
    }
}
