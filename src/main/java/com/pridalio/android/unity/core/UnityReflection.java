/*
 * Reaches com.unity3d.player.UnityPlayer only through reflection. It reads the current activity
 * from a static field and calls the static UnitySendMessage(String, String, String) method. The
 * class is loaded once and cached in unityPlayerClass.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class UnityReflection {
    private static Class<?> unityPlayerClass;
    private static final String TAG = "UnityReflection";

    static Activity getCurrentActivity() {
        Activity unityActivity = null;

        try {
            Class<?> clazz = loadUnityPlayerClass();

            if (clazz == null) {
                UnityLog.d(TAG, "com.unity3d.player.UnityPlayer is null");
            } else {
                Field field = clazz.getField("currentActivity");

                Object object = field.get(null);

                if (object != null) {
                    unityActivity = (Activity) object;
                } else {
                    UnityLog.d(TAG, "Current unity activity is null");
                }
            }
        } catch (Exception e) {
            UnityLog.d(TAG, e.toString());
        }

        return unityActivity;
    }

    static void sendUnityMessage(String objectName, String methodName, String message) {
        try {
            Class<?> unityPlayerClass = loadUnityPlayerClass();
            Method method = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // The class object is passed as the receiver, which invoke ignores for a static
            // method; failures are logged and the message is dropped.
            method.invoke(unityPlayerClass, objectName, methodName, message);
        } catch (Exception e) {
            UnityLog.d(TAG, e.toString());
        }
    }

    private static Class<?> loadUnityPlayerClass() throws ClassNotFoundException {
        if (null == unityPlayerClass) {
            unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
        }
        return unityPlayerClass;
    }
}
