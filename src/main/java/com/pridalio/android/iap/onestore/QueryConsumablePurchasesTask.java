/*
 * Returns the user's unconsumed purchases, after first reprocessing purchases of the "inapp" type
 * with ReprocessPurchasesTask. An empty user ID fails with code 9. A failure of the
 * unconsumed-purchase query is logged under "QUERY_CONSUMABLE_PURCHASES" and rethrown. A non-empty
 * result is logged with each purchase's product ID and payment ID serialized as JSON.
 */
package com.pridalio.android.iap.onestore;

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

class QueryConsumablePurchasesTask implements IapTask<List<IapPurchase>> {
    private final OneStoreManager helper;
    private final String userId;

    QueryConsumablePurchasesTask(OneStoreManager helper, String userId) {
        this.helper = helper;
        this.userId = userId;
    }

    /**
     * Logs at debug level and reports the error before rethrowing the same exception.
     */
    private List<IapPurchase> queryPurchases(String userId) throws IapException {
        try {
            return helper.getUnconsumedPurchases(userId);
        } catch (IapException e) {
            IapLog.debug("QueryConsumablePurchasesTask", "Failed to query consumable purchases: " + e);
            reportError(e);
            throw e;
        }
    }

    private void reportError(IapException exception) {
        OneStoreLogger.log(helper, "QUERY_CONSUMABLE_PURCHASES",
                exception.getMessage(), userId, exception.getResult());
    }

    private void reportPurchases(String status, List<IapPurchase> purchases) {
        // Each purchase becomes a two-key map, so two purchases produce a JSON array of two
        // objects with productId and paymentId.
        List<Map<String, String>> productInfoList = new ArrayList<>();

        for (IapPurchase purchase : purchases) {
            Map<String, String> productInfo = new HashMap<>();
            productInfo.put("productId", purchase.getProductId());
            productInfo.put("paymentId", purchase.getPaymentId());
            productInfoList.add(productInfo);
        }

        // If serialization throws, paramMap stays empty and the log call below still runs.
        Map<String, Object> paramMap = new HashMap<>();
        try {
            paramMap.put("consumablePurchases",
                    new JsonWrapper(productInfoList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OneStoreLogger.log(helper, "QUERY_CONSUMABLE_PURCHASES", status, userId, paramMap);
    }

    @Override
    public List<IapPurchase> execute() throws IapException {
        IapLog.verbose("QueryConsumablePurchasesTask", "Execute the consumable purchases query task."
                + "\nuserId: " + userId);

        if (TextUtils.isEmpty(userId)) {
            // Uses the same code 9 that PreparePurchaseTask uses for a missing user ID.
            IapException exception = new IapException(9);
            reportError(exception);
            throw exception;
        }

        // First, reprocesses the purchases of the "inapp" type.
        new ReprocessPurchasesTask(helper,
                "inapp",
                userId).execute();

        // Then queries the consumable purchases.
        List<IapPurchase> purchases = queryPurchases(userId);

        IapLog.verbose("QueryConsumablePurchasesTask", "Consumable purchases query was successful: "
                + purchases);

        // An empty result is written only to IapLog, not to OneStoreLogger.
        if (!purchases.isEmpty()) {
            reportPurchases("Consumable purchases query was successful("
                    + purchases.size() + " purchases).", purchases);
        }

        return purchases;
    }
}
