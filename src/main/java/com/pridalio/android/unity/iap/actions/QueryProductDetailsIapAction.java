/*
 * Requests product details from ToastIap.queryInventory and routes the answer through a
 * ProductDetailsResponseListener to the Unity object and method named in the request's callback.
 * The synchronous reply only reports whether the query could be started; the product lists arrive
 * later through the callback.
 */
package com.pridalio.android.unity.iap.actions;

import com.pridalio.android.iap.ToastIap;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityCallbackInfo;
import com.pridalio.android.unity.core.UnitySendMessageCallback;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class QueryProductDetailsIapAction extends UnityAction {

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/products");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        final UnityCallbackInfo callback = request.getCallback();
        // Without callback info the request is rejected with INVALID_CALLBACK before the inventory
        // is queried.
        if (callback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        } else {
            UnitySendMessageCallback resultCallback = new UnitySendMessageCallback(
                    callback.getObjectName(), callback.getMethodName());
            // An IllegalStateException from queryInventory is reported as INITIALIZE_ERROR; other
            // exceptions are not caught here.
            try {
                ToastIap.queryInventory(getUnityActivity(), new ProductDetailsResponseListener(this, resultCallback));
            } catch (IllegalStateException e) {
                return NativeMessage.newBuilder(this)
                        .setSuccess(false)
                        .setResultCode(NativeMessage.INITIALIZE_ERROR)
                        .setResultMessage("ToastIAP is not initialized")
                        .build();
            }
            return NativeMessage.newBuilder(this).build();
        }
    }

}
