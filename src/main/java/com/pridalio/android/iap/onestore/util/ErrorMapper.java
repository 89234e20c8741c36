/*
 * Translates OneStore result values into this library's IapResult codes, with two wrappers around
 * the one mapping. toIapResult wraps a bare result in a OneStoreException so the same switch
 * handles it, and toIapException wraps the mapped result in an IapException.
 */
package com.pridalio.android.iap.onestore.util;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

@SuppressWarnings("WeakerAccess")
public class ErrorMapper {
    public static IapException toIapException(final OneStoreException e) {
        return new IapException(toIapResponse(e));
    }

    public static IapResult toIapResult(final OneStoreResult result) {
        return toIapResponse(new OneStoreException(result));
    }

    /**
     * 원스토어 결과를 IAP 결과 코드로 변환합니다.
     */
    public static IapResult toIapResponse(final OneStoreException e) {
        int code;
        // The switch is over an enum, so a null result throws NullPointerException here.
        switch (e.getResult()) {
            // Signature, argument, parsing and developer errors all collapse into code 5, so
            // callers cannot tell them apart by code alone.
            case IAP_ERROR_SIGNATURE_VERIFICATION:
            case IAP_ERROR_ILLEGAL_ARGUMENT:
            case IAP_ERROR_DATA_PARSING:
            case RESULT_DEVELOPER_ERROR:
                code = 5;
                break;

            case RESULT_ERROR:
                code = 6;
                break;

            case RESULT_USER_CANCELED:
                code = 1;
                break;

            case RESULT_SERVICE_UNAVAILABLE:
                code = 2;
                break;

            case RESULT_BILLING_UNAVAILABLE:
                code = 3;
                break;

            case RESULT_ITEM_UNAVAILABLE:
                code = 4;
                break;

            case RESULT_ITEM_ALREADY_OWNED:
                code = 7;
                break;

            case RESULT_ITEM_NOT_OWNED:
                code = 8;
                break;

            case RESULT_OK:
                code = 0;
                break;

            case RESULT_SERVICE_DISCONNECTED:
                code = -1;
                break;

            // LoginCheckRunnable tests for 301 before offering login; for example, a
            // RESULT_NEED_LOGIN exception becomes IapResult(301, the message for 301, e).
            case RESULT_NEED_LOGIN:
                code = 301;
                break;

            case RESULT_NEED_UPDATE:
                code = 302;
                break;

            case RESULT_SECURITY_ERROR:
                code = 303;
                break;

            case RESULT_FAIL:
                code = 304;
                break;

            // Any constant not listed above maps to 9999.
            default:
                code = 9999;
                break;
        }
        final String message = IapResult.messageForCode(code);
        // The original exception stays attached to the result together with the mapped code and
        // message.
        return new IapResult(code, message, e);
    }
}
