/*
 * Delivers a callback message to a Unity object's method through UnitySendMessage; when only a
 * method name is given, the object defaults to DEFAULT_OBJECT_NAME.
 */
package com.pridalio.android.unity.core;

public class UnitySendMessageCallback implements UnityCallback {
    private static final String TAG = "UnitySendMessageCallback";
    private static final String DEFAULT_OBJECT_NAME = "UnityToastSDKPlugin";

    private String mObjectName;
    private String mMethodName;

    public UnitySendMessageCallback(String methodName) {
        this(DEFAULT_OBJECT_NAME, methodName);
    }

    public UnitySendMessageCallback(String objectName, String methodName) {
        mObjectName = objectName;
        mMethodName = methodName;
    }

    @Override
    public void onCallback(String message) {
        // Delivery failures are logged inside UnityReflection and are not reported to the caller.
        UnityReflection.sendUnityMessage(mObjectName, mMethodName, message);
    }
}
