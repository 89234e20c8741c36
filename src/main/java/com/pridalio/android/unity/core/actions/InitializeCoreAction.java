/*
 * Sets up the native side for Unity. It first checks that a Unity activity is available. The first
 * successful call initializes DeviceIdentifiers with the application context and registers the
 * activity passed to the constructor with ToastInitializer. Later calls skip both steps.
 */
package com.pridalio.android.unity.core.actions;

import android.app.Activity;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.internal.ToastInitializer;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class InitializeCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.InitializeAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/initialize");

    /**
     * Activity supplied at construction. This is the one registered with ToastInitializer, not the
     * activity returned by getUnityActivity.
     */
    private final Activity mActivity;

    public InitializeCoreAction(final Activity activity) {
        mActivity = activity;
    }

    @Override
    protected NativeMessage action(final ToastUnityRequest request) {
        NativeMessage.Builder builder;
        Activity unityActivity = getUnityActivity();
        // With no Unity activity there is no application context to initialize from, so the call
        // fails with PLUGIN_INTERNAL_ERROR.
        if (unityActivity == null) {
            builder = NativeMessage.newBuilder(this)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                .setResultMessage("UnityActivity is null");
        } else {
            // This guard makes repeated initialize requests harmless: identifiers and activity
            // registration happen once, and later calls only build a plain reply.
            if (!DeviceIdentifiers.isInitialized()) {
                DeviceIdentifiers.initialize(unityActivity.getApplicationContext());
                ToastInitializer.registerActivity(mActivity);
            }
            builder = NativeMessage.newBuilder(this);
        }
        return builder.build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
