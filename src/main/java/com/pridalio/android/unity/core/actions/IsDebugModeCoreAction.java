/*
 * Reports whether debug mode is on by reading the flag from DeviceIdentifiers. The result is
 * returned under the "debugMode" key, and the request payload is not used.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class IsDebugModeCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.IsDebugModeAction";
    /**
     * SetDebugModeCoreAction reads the same key name from its payload, so the flag goes in and
     * comes out under one name.
     */
    private static final String DEBUG_MODE_KEY = "debugMode";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/isDebugMode");

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        return NativeMessage.newBuilder(this)
            .put(DEBUG_MODE_KEY, DeviceIdentifiers.isDebugMode())
            .build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
