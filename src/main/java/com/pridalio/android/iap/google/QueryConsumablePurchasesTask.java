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
 * Fetches a user's consumable purchase receipts through GoogleStore.getReceipts, after first
 * reprocessing the user's "inapp" purchases. Both steps run one after another on the calling
 * thread. A missing user id or a failed receipt lookup is logged as a QUERY_CONSUMABLE_PURCHASES
 * failure and thrown as an IapException. A non-empty result is logged with the product and payment
 * id of each receipt.
 */
class QueryConsumablePurchasesTask implements IapTask<List<IapPurchase>> {

    private final GoogleStore billing;
    private final String userId;

    QueryConsumablePurchasesTask(GoogleStore billing, String userId) {
        this.billing = billing;
        this.userId = userId;
    }

    private List<IapPurchase> queryConsumablePurchases(String userId) throws IapException {
        try {
            // The exception is logged at debug level and by the purchase logger, then rethrown
            // unchanged.
            return billing.getReceipts(userId);
        } catch (IapException e) {
            IapLog.debug("QueryConsumablePurchasesTask",
                    "Failed to query consumable purchases: " + e);
            logQueryFailure(e);
            throw e;
        }
    }

    private void logQueryFailure(IapException e) {
        PurchaseLogger.log(billing, "QUERY_CONSUMABLE_PURCHASES", e.getMessage(), userId, e.getResult());
    }

    private void logQueryResult(String message, List<IapPurchase> purchases) {
        // Unlike the activated-purchases log, each entry holds only productId and paymentId.
        List<Map<String, String>> purchasesDetails = new ArrayList<>();
        for (IapPurchase purchase : purchases) {
            Map<String, String> detail = new HashMap<>();
            detail.put("productId", purchase.getProductId());
            detail.put("paymentId", purchase.getPaymentId());
            purchasesDetails.add(detail);
        }

        Map<String, Object> data = new HashMap<>();
        try {
            data.put("consumablePurchases", new JsonWrapper(purchasesDetails).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PurchaseLogger.log(billing, "QUERY_CONSUMABLE_PURCHASES", message, userId, data);
    }

    public List<IapPurchase> execute() throws IapException {
        IapLog.verbose("QueryConsumablePurchasesTask", "Execute the consumable purchases query task.\n" +
                "userId: " + userId);

        // A missing user id fails with code 9 before reprocessing or any store query runs.
        if (TextUtils.isEmpty(userId)) {
            IapException exception = new IapException(9);
            logQueryFailure(exception);
            throw exception;
        }

        // Reprocess the in-app purchases first.
        ReprocessPurchasesTask reprocessPurchasesTask = new ReprocessPurchasesTask(billing, "inapp", userId);
        // This runs synchronously and finishes before getReceipts is called. If it throws, the
        // receipt query is never reached.
        reprocessPurchasesTask.execute();

        List<IapPurchase> purchases = queryConsumablePurchases(userId);
        IapLog.verbose("QueryConsumablePurchasesTask", "Consumable purchases query was successful: " +
                purchases);

        // Only a non-empty list produces a result event; for example, 3 receipts log "...(3
        // purchases).".
        if (!purchases.isEmpty()) {
            logQueryResult("Consumable purchases query was successful(" + purchases.size() + " purchases).", purchases);
        }
        return purchases;
    }
}
