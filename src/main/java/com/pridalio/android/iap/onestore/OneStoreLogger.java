/*
 * Builds one structured log entry per call and sends it through ToastCore.InternalLogger. Every
 * overload funnels into write. write always records the action, app key, service zone and store
 * code, and adds the user ID, error details, purchase fields and custom values only when they are
 * given. Error details come from the IapResult and, one level deeper, from a Mobill or OneStore
 * exception found as its cause.
 */
package com.pridalio.android.iap.onestore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.ToastCore;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends IAP events to ToastCore.InternalLogger under the "toast-iap" tag. Overloads that carry an
 * IapResult log at ERROR, and the rest log at INFO.
 */
class OneStoreLogger {
    private static void write(OneStoreManager manager, LogLevel level, String action, String message, String userId, IapResult iapResult, SignedPurchase purchase, Map<String, Object> custom) {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("action", action);
        extra.put("appKey", manager.getAppKey());
        extra.put("serviceZone", manager.getServiceZone().getValue());
        extra.put("storeCode", manager.getStoreCode());
        // A null user ID leaves the userID key out rather than logging a null value.
        if (userId != null) {
            extra.put("userID", userId);
        }
        Throwable cause = null;
        if (iapResult != null) {
            extra.put("errorCode", iapResult.getCode());
            extra.put("errorMessage", iapResult.getMessage());
            cause = iapResult.getCause();
        }
        // The cause is examined only when an IapResult supplied it. For a OneStoreException cause,
        // for example, detailErrorCode and detailErrorMessage come from its OneStoreResult, and
        // source is set to ONESTORE.
        if (cause != null) {
            if (cause instanceof MobillException) {
                MobillException exception = (MobillException) cause;
                MobillResult result = exception.getResult();
                extra.put("detailErrorCode", result.getCode());
                extra.put("detailErrorMessage", result.getMessage());
                extra.put("source", "MOBILL");
            }
            if (cause instanceof OneStoreException) {
                OneStoreException exception = (OneStoreException) cause;
                OneStoreResult result = exception.getResult();
                extra.put("detailErrorCode", result.getCode());
                extra.put("detailErrorMessage", result.getMessage());
                extra.put("source", "ONESTORE");
            }
        }
        if (purchase != null) {
            extra.put("paymentID", purchase.getPaymentId());
            extra.put("productIdentifier", purchase.getProductId());
            extra.put("receipt", purchase.getReceipt());
            // The developer payload is read as Base64 of a JSON object and is logged
            // pretty-printed with two-space indentation.
            try {
                String devPayload = purchase.getDeveloperPayload();
                if (!TextUtils.isEmpty(devPayload)) {
                    JSONObject json = new JSONObject(new String(Base64.decode(devPayload, Base64.NO_WRAP)));
                    extra.put("developerPayload", json.toString(2));
                }
            } catch (JSONException | IllegalArgumentException e) {
                // A payload that is not valid Base64 JSON is only printed, and the rest of the
                // entry is still logged.
                e.printStackTrace();
            }
        }
        // Custom entries go in last, so a custom key equal to a standard one, such as action,
        // replaces the standard value.
        if (custom != null) {
            extra.putAll(custom);
        }

        // The logger is fetched for the manager's application context on every call.
        Context applicationContext = manager.getContext();
        ToastCore.InternalLogger toastLogger = ToastCore.InternalLogger.getInstance(applicationContext);
        toastLogger.log("toast-iap", level, message, extra);
    }

    static void log(OneStoreManager manager, String action, String message, String userId) {
        write(manager, LogLevel.INFO, action, message, userId, null, null, null);
    }

    static void log(OneStoreManager manager, String action, String message, String userId, IapResult result) {
        write(manager, LogLevel.ERROR, action, message, userId, result, null, null);
    }

    static void log(OneStoreManager manager, String action, String message, String userId, IapResult result, IapProduct product) {
        Map<String, Object> addition;
        // A null product adds no product fields; otherwise its sequence, ID, type and activation
        // flag are passed to write as custom entries.
        if (product != null) {
            addition = new HashMap<String, Object>();
            addition.put("productSeq", product.getProductSequence());
            addition.put("productIdentifier", product.getProductId());
            addition.put("productType", product.getProductType());
            addition.put("productActivated", product.isActivated());
        } else {
            addition = null;
        }
        write(manager, LogLevel.ERROR, action, message, userId, result, null, addition);
    }

    /**
     * The entry carries both the error details and the purchase's payment ID, product ID, receipt
     * and decoded payload.
     */
    static void log(OneStoreManager manager, String action, String message, String userId, IapResult result, SignedPurchase purchase) {
        write(manager, LogLevel.ERROR, action, message, userId, result, purchase, null);
    }

    static void log(OneStoreManager manager, String action, String message, String userId, SignedPurchase purchase) {
        write(manager, LogLevel.INFO, action, message, userId, null, purchase, null);
    }

    /**
     * Logs at INFO with extra fields; the map's entries are copied into the entry rather than the
     * map being kept.
     */
    static void log(OneStoreManager manager, String action, String message, String userId, Map<String, Object> custom) {
        write(manager, LogLevel.INFO, action, message, userId, null, null, custom);
    }
}
