/*
 * Builds structured log entries for purchase actions and sends them to the internal logger under
 * the "toast-iap" tag. One private method fills a map from several sources: the store's identity
 * (app key, zone, store code, billing API versions), the optional user, the error result and its
 * server or billing cause, the purchase receipt and payload, and any extra fields. The public
 * overloads choose the level and which parts to pass. Overloads without an IapResult log at INFO,
 * and those with one log at ERROR.
 */
package com.pridalio.android.iap.google;

import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.ToastCore;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing.BillingResult;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseLogger {

    private static void log(GoogleStore store, LogLevel level, String transaction, String result, String userId, IapResult iapResult, Purchase purchase, Map<String, Object> extraData) {
        Map<String, Object> logs = new HashMap<>();
        logs.put("action", transaction);
        logs.put("appKey", store.getAppKey());
        // The store's service zone must not be null, since getValue is called on it unchecked.
        logs.put("serviceZone", store.getServiceZone().getValue());
        logs.put("storeCode", store.getStoreCode());
        logs.put("iabApiVersionForInApp", store.getApiVersion(GoogleStore.IAB_INAPP));
        logs.put("iabApiVersionForSubs", store.getApiVersion(GoogleStore.IAB_SUBS));
        if (userId != null) {
            logs.put("userID", userId);
        }

        Throwable exception = null;
        if (iapResult != null) {
            logs.put("errorCode", iapResult.getCode());
            logs.put("errorMessage", iapResult.getMessage());
            exception = iapResult.getCause();
        }

        // The cause decides the detail fields. A MobillException adds its code, its message when
        // present, and source MOBILL; a BillingException adds its code, message and source GOOGLE.
        // Any other cause adds nothing.
        if (exception != null) {
            if (exception instanceof MobillException) {
                MobillResult mobillResult = ((MobillException) exception).getResult();
                logs.put("detailErrorCode", mobillResult.getCode());
                String message = mobillResult.getMessage();
                if (message != null) {
                    logs.put("detailErrorMessage", message);
                }
                logs.put("source", "MOBILL");
            }
            if (exception instanceof BillingException) {
                BillingResult billingResult = ((BillingException) exception).getResult();
                logs.put("detailErrorCode", billingResult.getCode());
                logs.put("detailErrorMessage", billingResult.getMessage());
                logs.put("source", "GOOGLE");
            }
        }

        if (purchase != null) {
            logs.put("paymentID", purchase.getOrderId());
            logs.put("productIdentifier", purchase.getProductId());
            try {
                // The receipt is re-indented as JSON, and the developer payload is read as Base64
                // of a JSON object. Both steps share one try, so malformed receipt JSON also skips
                // the payload, but the entry is still logged.
                logs.put("receipt", new JSONObject(purchase.getPurchaseData()).toString(2));

                String developerPayload = purchase.getDeveloperPayload();
                if (!TextUtils.isEmpty(developerPayload)) {
                    logs.put("developerPayload", new JSONObject(new String(Base64.decode(developerPayload, Base64.NO_WRAP))).toString(2));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (extraData != null) {
            // Extra data goes in last, so any key it shares with the fields above replaces them.
            logs.putAll(extraData);
        }
        ToastCore.InternalLogger.getInstance(store.getContext()).log("toast-iap", level, result, logs);
    }

    static void log(GoogleStore store, String transaction, String result, String userId) {
        log(store, LogLevel.INFO, transaction, result, userId, null, null, null);
    }

    static void log(GoogleStore store, String transaction, String result, String userId, Purchase purchase) {
        log(store, LogLevel.INFO, transaction, result, userId, null, purchase, null);
    }

    static void log(GoogleStore store, String transaction, String result, String userId, IapResult iapResult) {
        log(store, LogLevel.ERROR, transaction, result, userId, iapResult, null, null);
    }

    /**
     * When a product is given, its sequence, ID, type and activation flag are added as extra
     * fields.
     */
    static void log(GoogleStore store, String transaction, String result, String userId, IapResult iapResult, IapProduct product) {
        Map<String, Object> extraData = null;
        if (product != null) {
            extraData = new HashMap<>();
            extraData.put("productSeq", product.getProductSequence());
            extraData.put("productIdentifier", product.getProductId());
            extraData.put("productType", product.getProductType());
            extraData.put("productActivated", product.isActivated());
        }
        log(store, LogLevel.ERROR, transaction, result, userId, iapResult, null, extraData);
    }

    static void log(GoogleStore store, String transaction, String result, String userId, IapResult iapResult, Purchase purchase) {
        log(store, LogLevel.ERROR, transaction, result, userId, iapResult, purchase, null);
    }

    /**
     * The extra map is always created and stays empty when isPromotion is null.
     */
    static void log(GoogleStore store, String transaction, String result, String userId, IapResult iapResult, Purchase purchase, Boolean isPromotion) {
        Map<String, Object> extraData = new HashMap<>();
        if (isPromotion != null) {
            extraData.put("isPromotion", isPromotion);
        }
        log(store, LogLevel.ERROR, transaction, result, userId, iapResult, purchase, extraData);
    }

    static void log(GoogleStore store, String transaction, String result, String userId, Map<String, Object> extraData) {
        log(store, LogLevel.INFO, transaction, result, userId, null, null, extraData);
    }
}
