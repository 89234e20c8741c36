/*
 * Entry point for messages from Unity. unityMessage registers the core actions on first use,
 * parses the JSON message, and looks up the action registered for its uri. It returns that
 * action's JSON reply, or an error reply when the uri is unknown. sendNativeMessage pushes a reply
 * to a named Unity object and method.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;

import org.json.JSONException;

public class ToastUnity {
    private static final String TAG = "ToastUnity";

    private static boolean sIsInitialized = false;

    private static Activity getUnityActivity() {
        return UnityReflection.getCurrentActivity();
    }

    private static void initialize() {
        CoreActionsInitializer.registerCoreActions(getUnityActivity());
        sIsInitialized = true;
    }

    private static boolean isInitialized() {
        return sIsInitialized;
    }

    public static void sendNativeMessage(String objectName, String methodName, NativeMessage message) {
        UnityLog.d(TAG, "Native message: " + message.toString());
        UnityReflection.sendUnityMessage(objectName, methodName, message.toString());
    }

    public static String unityMessage(String message) {
        UnityLog.d(TAG, "Unity message: " + message);

        // 아직 초기화되지 않은 경우 초기화 메소드를 호출한다.
        if (!isInitialized()) {
            // Initialization runs before parsing, so even a malformed first message still
            // registers the actions.
            initialize();
        }

        try {
            UnityMessageParser parser = new UnityMessageParser(message);
            String uri = parser.getUri();
            UnityAction action = UnityActionRegistry.getAction(uri);
            if (action == null) {
                UnityLog.e(TAG, "Not supported uri: " + uri);
                // An unknown uri still gets a reply that carries the request's transaction id and
                // NOT_SUPPORTED_URI, with success set to false.
                NativeMessage nativeMessage = NativeMessage.newBuilder(uri, parser.getTransactionId())
                        .setSuccess(false)
                        .setResultCode(CommonPluginResultCode.NOT_SUPPORTED_URI.getCode())
                        .setResultMessage(uri + " action not found")
                        .build();
                return nativeMessage.toString();
            }
            return action.onMessage(parser);
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }
}
