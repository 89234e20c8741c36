/*
 * Holds one parsed request for an action: its transaction id, requested uri, payload, and optional
 * callback target. It also holds the path variables taken from the uri by matching it against the
 * action's uri template.
 */
package com.pridalio.android.unity.core;

import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUnityRequest {
    private String mTransactionId;
    private String mRequestUri;
    private JSONObject mPayload;
    private Map<String, String> mPathVariables;
    private ToastUnityUri mActionUri;
    private UnityCallbackInfo mCallback;

    public ToastUnityRequest(UnityAction action, UnityMessageParser parser) {
        // The delegated constructor calls parser.getTransactionId() before getCallback() runs, and
        // the parser needs this order because its callback lookup reads the header cached by that
        // first call.
        this(action, parser.getTransactionId(), parser.getUri(), parser.getPayload());
        mCallback = parser.getCallback();
    }

    public ToastUnityRequest(UnityAction action, String rawMessage) throws JSONException {
        this(action, new UnityMessageParser(rawMessage));
    }

    ToastUnityRequest(UnityAction action, String transactionId, String requestUri, JSONObject payload) {
        mTransactionId = transactionId;
        mActionUri = action.getUri();
        mRequestUri = requestUri;
        mPayload = payload;
        // Path variables are computed once here; the four-argument constructor leaves the callback
        // null.
        mPathVariables = mActionUri.getPathVariables(mRequestUri);
    }

    public UnityCallbackInfo getCallback() {
        return mCallback;
    }

    public String getPathVariable(String key) {
        return mPathVariables.get(key);
    }

    public JSONObject getPayload() {
        return mPayload;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public String getTransactionId() {
        return mTransactionId;
    }
}
