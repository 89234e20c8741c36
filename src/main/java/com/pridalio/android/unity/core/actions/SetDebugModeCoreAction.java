/*
 * Switches debug mode on or off from the "debugMode" field of the request payload, storing the
 * value in DeviceIdentifiers. It rejects a request only when there is no payload at all.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetDebugModeCoreAction extends UnityAction {
    private static final String TAG = "ToastUnityCore.SetDebugModeAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setDebugMode");

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        NativeMessage.Builder builder;
        JSONObject payload = request.getPayload();
        // A missing payload is reported as INVALID_PARAMETER, and debug mode is left unchanged.
        if (payload == null) {
            builder = NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message");
        } else {
            // optBoolean gives false when the key is missing or cannot be read as a boolean. So a
            // payload without debugMode turns debug mode off instead of failing.
            DeviceIdentifiers.setDebugMode(payload.optBoolean("debugMode"));
            builder = NativeMessage.newBuilder(this);
        }
        return builder.build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
