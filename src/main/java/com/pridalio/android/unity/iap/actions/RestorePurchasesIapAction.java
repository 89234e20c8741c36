/*
 * Answers the restore URI without restoring anything: every request gets a failure reply with
 * NOT_SUPPORTED_URI and the request URI in its message. The ToastIap.restorePurchases call is made
 * by QueryConsumableIapAction instead.
 */
package com.pridalio.android.unity.iap.actions;

import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class RestorePurchasesIapAction extends UnityAction {

    @Override
    protected ToastUnityUri getUri() {
        return ToastUnityUri.parse("toast://iap/purchases/restore");
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        return NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.NOT_SUPPORTED_URI.getCode())
                .setResultMessage("Not supported action : " + request.getRequestUri())
                .build();
    }

}
