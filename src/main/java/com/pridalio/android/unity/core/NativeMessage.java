/*
 * Builds the JSON reply sent back to Unity. A Builder collects a success flag, result code, result
 * message and extra fields, and build() turns them into the body. toString serializes the uri, a
 * header holding the transaction id, and that body into one JSON string. A builder can be seeded
 * from a request, from an action's current transaction, or from a raw uri and id.
 */
package com.pridalio.android.unity.core;

import java.util.HashMap;
import java.util.Map;

import com.pridalio.android.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeMessage {

    public static final int INITIALIZE_ERROR = 50000;

    private final String TAG = NativeMessage.class.getSimpleName();
    private final String mTransactionId;
    private final String mUri;
    private JSONObject mBody;

    public NativeMessage(String uri, String transactionId) {
        mUri = uri;
        mTransactionId = transactionId;
    }

    public static Builder newBuilder(ToastUnityRequest request) {
        return new Builder(request.getRequestUri(), request.getTransactionId());
    }

    public static Builder newBuilder(UnityAction action) {
        // Takes the transaction id from the action's latest onMessage call, so this must be called
        // while that message is being handled.
        return new Builder(action.getUri().toUriString(), action.getTransactionId());
    }

    public static Builder newBuilder(String uri, String transactionId) {
        return new Builder(uri, transactionId);
    }

    @Override
    public String toString() {
        // create header
        JSONObject headerJsonObject = null;
        try {
            // putOpt skips null values, so a null transaction id or uri leaves that key out rather
            // than failing.
            headerJsonObject = new JSONObject()
                    .putOpt("transactionId", mTransactionId);
            JSONObject resultJsonObject = new JSONObject()
                    .putOpt("uri", mUri)
                    .putOpt("header", headerJsonObject);
            // The body is present only after a Builder's build() has set it; a JSON failure here
            // makes toString return null.
            if (mBody != null) {
                resultJsonObject.put("body", mBody);
            }
            return resultJsonObject.toString();
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static class Builder {
        private final NativeMessage mNativeMessage;

        private final String TAG = Builder.class.getSimpleName();
        private boolean mSuccess = true;
        private int mResultCode = CommonPluginResultCode.SUCCESS.getCode();
        private String mResultMessage = "Success";
        private Map<String, Object> mExtras = new HashMap<>();

        private Builder(String uri, String transactionId) {
            mNativeMessage = new NativeMessage(uri, transactionId);
        }

        public NativeMessage build() {
            Map<String, Object> map = new HashMap<>();
            map.put("isSuccessful", mSuccess);
            map.put("resultCode", mResultCode);
            map.put("resultMessage", mResultMessage);
            // Extras are added after the standard keys, so put("resultCode", ...) overrides the
            // value from setResultCode.
            map.putAll(mExtras);
            try {
                JsonWrapper bodyWrapper = new JsonWrapper(map);
                mNativeMessage.mBody = bodyWrapper.getJsonObject();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
            // Each builder owns one NativeMessage, so calling build() again returns the same
            // instance with its body replaced.
            return mNativeMessage;
        }

        public Builder put(String key, Object value) {
            mExtras.put(key, value);
            return this;
        }

        public Builder setResultCode(int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            mResultMessage = resultMessage;
            return this;
        }

        public Builder setSuccess(boolean success) {
            mSuccess = success;
            return this;
        }
    }
}
