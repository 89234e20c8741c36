/*
 * Answers the consumable purchases request. It wraps the request's callback object and method into
 * a UnitySendMessageCallback and passes it, inside a UnityPurchasesResponseListener, to
 * ToastIap.restorePurchases. The immediate reply only confirms that the call was made; the
 * purchases come later through that callback.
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
import com.pridalio.android.unity.iap.UnityPurchasesResponseListener;

public class QueryConsumableIapAction extends UnityAction {

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/purchases/consumable");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        final UnityCallbackInfo callback = request.getCallback();
        // A request without callback info is rejected with INVALID_CALLBACK, since the listener
        // would have no Unity object or method to send its result to.
        if (callback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        } else {
            UnitySendMessageCallback resultCallback = new UnitySendMessageCallback(
                    callback.getObjectName(), callback.getMethodName());
            ToastIap.restorePurchases(getUnityActivity(), new UnityPurchasesResponseListener(this, resultCallback));
            return NativeMessage.newBuilder(this).build();
        }
    }

}
