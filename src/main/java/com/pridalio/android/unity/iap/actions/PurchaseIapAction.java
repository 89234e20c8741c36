/*
 * Starts a store purchase for the productId in the Unity request and hands the flow to
 * ToastIap.purchase with the Unity activity. developerPayload is added only when it is non-empty.
 * The reply only confirms that the flow was started; the purchase outcome arrives later through
 * the UnityPurchasesUpdatedListener registered during initialization. A missing payload or
 * productId gives an INVALID_PARAMETER reply, and a null activity gives a PLUGIN_INTERNAL_ERROR
 * reply.
 */
package com.pridalio.android.unity.iap.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.pridalio.android.iap.PurchaseFlowParams;
import com.pridalio.android.iap.ToastIap;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class PurchaseIapAction extends UnityAction {

    private static final String TAG = "PurchaseIapAction";

    private static final String PRODUCT_ID_KEY = "productId";

    private static final String DEVELOPER_PAYLOAD = "developerPayload";

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/purchase");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // Assigned in exactly one of the two validation failures; every other path returns before
        // the shared failure reply at the end.
        final String failureMessage;
        if (payload == null) {
            failureMessage = "Payload does not exist in received message";
        } else {
            if (!ValidatePayload.hasParameters(payload, PRODUCT_ID_KEY)) {
                failureMessage = String.format("ToastIap.Purchase must have %s parameter", PRODUCT_ID_KEY);
            } else {
                Activity activity = getUnityActivity();
                if (activity == null) {
                    return NativeMessage.newBuilder(request)
                            .setSuccess(false)
                            .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                            .setResultMessage("UnityActivity is null")
                            .build();
                } else {
                    PurchaseFlowParams.PurchaseFlowParamsBuilder builder = PurchaseFlowParams.newBuilder();
                    builder.setProductId(payload.optString(PRODUCT_ID_KEY));

                    // optString yields an empty string for a missing key, so an absent or empty
                    // developerPayload leaves the builder's payload unset rather than setting an
                    // empty value.
                    if (!TextUtils.isEmpty(payload.optString(DEVELOPER_PAYLOAD))) {
                        builder.setDeveloperPayload(payload.optString(DEVELOPER_PAYLOAD));
                    }

                    PurchaseFlowParams params = builder.build();
                    ToastIap.purchase(activity, params);

                    // The success reply is built from the action, while the error replies in this
                    // method are built from the request.
                    return NativeMessage.newBuilder(this).build();
                }
            }
        }
        return NativeMessage.newBuilder(request)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                .setResultMessage(failureMessage)
                .build();
    }

}
