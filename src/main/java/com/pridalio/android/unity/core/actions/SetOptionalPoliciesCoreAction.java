/*
 * Replaces the optional policy list in DeviceIdentifiers with the strings in the payload's
 * "properties" array. The request passes three checks in order: a payload exists, the key is
 * present, and the value is an array. After that, every element is converted to a string. Any
 * failure returns INVALID_PARAMETER with its own message. The policy list is set only after all
 * elements have converted.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOptionalPoliciesCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetOptionalPoliciesAction";
    private static final String PROPERTIES_KEY = "properties";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setOptionalPolicies");

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        NativeMessage.Builder builder;
        JSONObject payload = request.getPayload();
        if (payload == null) {
            builder = NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage("Payload does not exist in received message");
        } else if (!ValidatePayload.hasParameters(payload, PROPERTIES_KEY)) {
            // Reached when ValidatePayload.hasParameters rejects the payload for the properties
            // key.
            builder = NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage(String.format("setOptionalPolicies must have %s parameters", PROPERTIES_KEY));
        } else {
            // optJSONArray returns null when the value is present but is not an array, for example
            // a string. That case gets its own message.
            JSONArray policies = payload.optJSONArray(PROPERTIES_KEY);
            if (policies == null) {
                builder = NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("properties must be array");
            } else {
                int length = policies.length();
                // Elements are copied in array order. An empty array produces an empty list, which
                // is still passed on and clears any earlier policies.
                List<String> optionalPolicies = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    try {
                        // getString throws JSONException for an element it cannot convert to a
                        // string.
                        optionalPolicies.add(policies.getString(i));
                    } catch (JSONException e) {
                        // Returning on the first bad element means DeviceIdentifiers is never
                        // reached, so a partly invalid array sets no policies at all.
                        return NativeMessage.newBuilder(this)
                            .setSuccess(false)
                            .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                            .setResultMessage("Value at properties cannot get string : " + e.getMessage())
                            .build();
                    }
                }
                // Called only after the whole array converted, so the list handed over is
                // complete.
                DeviceIdentifiers.setOptionalPolicies(optionalPolicies);
                builder = NativeMessage.newBuilder(this);
            }
        }
        return builder.build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
