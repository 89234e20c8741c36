/*
 * Handles the initialize request from Unity. It checks that the payload holds appKey, storeCode,
 * serviceZone and updatePurchase, then builds a ToastIapConfiguration from the Unity activity and
 * posts ToastIap.initialize via Dispatcher.postSync. After that it registers a
 * UnityPurchasesUpdatedListener so later purchase results reach the Unity method named by
 * updatePurchase. A missing payload or parameter ends in an INVALID_PARAMETER reply, and a null
 * activity in PLUGIN_INTERNAL_ERROR. An exception from initialization or from listener
 * registration ends in INITIALIZE_ERROR.
 */
package com.pridalio.android.unity.iap.actions;

import android.app.Activity;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.ToastIap;
import com.pridalio.android.iap.ToastIapConfiguration;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.Dispatcher;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.iap.UnityPurchasesUpdatedListener;

import org.json.JSONObject;

public class InitializeIapAction extends UnityAction {

    private static final String APPKEY_KEY = "appKey";

    private static final String STORE_CODE_KEY = "storeCode";

    private static final String SERVICE_ZONE_KEY = "serviceZone";

    private static final String UPDATE_PURCHASE_KEY = "updatePurchase";

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/initialize");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // Set by exactly one of the two validation failures below; every other path returns early,
        // so the shared failure reply at the end is reached only with a message assigned.
        final String failureMessage;
        if (payload == null) {
            failureMessage = "Payload does not exist in received message";
        } else {
            if (!ValidatePayload.hasParameters(payload, APPKEY_KEY, STORE_CODE_KEY, SERVICE_ZONE_KEY, UPDATE_PURCHASE_KEY)) {
                failureMessage = String.format("ToastIap.Initialize must have %s, %s, %s, %s parameters",
                        APPKEY_KEY, STORE_CODE_KEY, SERVICE_ZONE_KEY, UPDATE_PURCHASE_KEY);
            } else {
                Activity activity = getUnityActivity();
                if (activity == null) {
                    return NativeMessage.newBuilder(request)
                            .setSuccess(false)
                            .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                            .setResultMessage("UnityActivity is null")
                            .build();
                } else {
                    ToastIapConfiguration.ToastIapConfigurationBuilder builder = ToastIapConfiguration.newBuilder(activity);
                    builder.setAppKey(payload.optString(APPKEY_KEY));
                    builder.setStoreCode(payload.optString(STORE_CODE_KEY));
                    builder.setServiceZone(ServiceZone.parse(payload.optString(SERVICE_ZONE_KEY), ServiceZone.DEFAULT));

                    ToastIapConfiguration config = builder.build();
                    try {
                        // The listener is added only after this call returns without throwing, so
                        // a failed initialization registers no update listener and reports the
                        // exception message instead.
                        Dispatcher.postSync(new InitializeIapRunnable(this, config));

                        // optString returns an empty string for an absent key, but hasParameters
                        // above has already checked for this key.
                        String updateCallback = payload.optString(UPDATE_PURCHASE_KEY);
                        ToastIap.addPurchasesUpdatedListener(
                                new UnityPurchasesUpdatedListener(updateCallback, getTransactionId()));
                    } catch (Exception e) {
                        return NativeMessage.newBuilder(request)
                                .setSuccess(false)
                                .setResultCode(NativeMessage.INITIALIZE_ERROR)
                                .setResultMessage("ToastIAP is not initialized : " + e.getMessage())
                                .build();
                    }
                    return NativeMessage.newBuilder(request).build();
                }
            }
        }
        // Both validation failures share this reply, which is built from the action rather than
        // the request and carries the reason held in failureMessage.
        return NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage(failureMessage)
                .build();
    }

}
