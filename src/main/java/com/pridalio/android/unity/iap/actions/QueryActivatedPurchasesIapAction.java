/*
 * Queries the user's activated purchases. It wraps the request's callback object and method into a
 * UnitySendMessageCallback and passes it, inside a UnityPurchasesResponseListener, to
 * ToastIap.queryPurchases. The immediate reply only signals that the query was issued; the
 * purchases themselves arrive later through that callback.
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

public class QueryActivatedPurchasesIapAction extends UnityAction {

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/purchases/activated");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        final UnityCallbackInfo callback = request.getCallback();
        // Without callback info there is nowhere to deliver the result, so the request is rejected
        // with INVALID_CALLBACK before any query starts.
        if (callback == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_CALLBACK.getCode())
                    .setResultMessage("Invalid callback")
                    .build();
        } else {
            UnitySendMessageCallback resultCallback = new UnitySendMessageCallback(
                    callback.getObjectName(), callback.getMethodName());
            ToastIap.queryPurchases(getUnityActivity(), new UnityPurchasesResponseListener(this, resultCallback));
            return NativeMessage.newBuilder(this).build();
        }
    }

}
