/*
 * Answers a request by reading the current user ID from DeviceIdentifiers and returning it in the
 * reply under the "userId" key. Nothing is read from the request itself.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class GetUserIdCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.GetUserIdAction";
    /**
     * Address this action answers to. getUri hands back this same instance on every call.
     */
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/getUserId");

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        NativeMessage.Builder builder = NativeMessage.newBuilder(this)
                .put("userId", DeviceIdentifiers.getUserId());
        return builder.build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
