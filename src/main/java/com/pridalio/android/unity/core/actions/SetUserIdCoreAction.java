/*
 * Stores the user ID taken from the request payload in DeviceIdentifiers. The payload is logged on
 * arrival. The request is then checked in two steps: a missing payload fails first, then a payload
 * that ValidatePayload.hasParameters rejects for the userId key. Only a payload that passes both
 * checks changes the stored ID.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetUserIdCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetUserIdAction";
    private static final String USER_ID_KEY = "userId";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setUserId");

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        NativeMessage.Builder builder;
        JSONObject payload = request.getPayload();
        // The payload is logged before validation, so rejected requests also appear in the debug
        // log.
        UnityLog.d(TAG, "payload: " + payload);
        if (payload == null) {
            builder = NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage("Payload does not exist in received message");
        } else if (ValidatePayload.hasParameters(payload, USER_ID_KEY)) {
            // optString returns the value as text. For example, {"userId":123} stores the string
            // "123".
            DeviceIdentifiers.setUserId(payload.optString(USER_ID_KEY));
            builder = NativeMessage.newBuilder(this);
        } else {
            // Reached when a payload exists but fails the userId check. In that case the stored ID
            // is not changed.
            builder = NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage("SetUserId must have userId parameter");
        }
        return builder.build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
