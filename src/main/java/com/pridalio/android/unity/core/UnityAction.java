/*
 * Base class for an action Unity can call. A subclass supplies its uri template and its work.
 * onMessage validates the message, records its transaction id, builds a request, runs the action
 * and returns the serialized reply.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;
import android.text.TextUtils;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

public abstract class UnityAction {

    private static final String TAG = "UnityAction";

    private String mTransactionId;

    protected abstract NativeMessage action(ToastUnityRequest request);
    protected abstract ToastUnityUri getUri();

    public String getTransactionId() {
        return mTransactionId;
    }

    protected Activity getUnityActivity() {
        return UnityReflection.getCurrentActivity();
    }

    String onMessage(UnityMessageParser parser) {
        String transactionId = parser.getTransactionId();
        if (TextUtils.isEmpty(transactionId)) {
            throw new IllegalStateException("Required field does not exist. (empty transactionId).");
        }
        // The transaction id is kept on the instance and overwritten by each message, so it
        // belongs to the most recent call.
        mTransactionId = transactionId;
        ToastUnityRequest request = new ToastUnityRequest(this, parser);
        NativeMessage response = action(request);
        return response.toString();
    }
}
