/*
 * Names the Unity object and method a reply should be sent to, read from a callback JSON object
 * with objectName and methodName keys.
 */
package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityCallbackInfo {
    private String mObjectName;
    private String mMethodName;

    private UnityCallbackInfo(String objectName, String methodName) {
        mObjectName = objectName;
        mMethodName = methodName;
    }

    public static UnityCallbackInfo of(JSONObject callbackObject) {
        if (callbackObject == null) {
            return null;
        }

        try {
            String objectName = callbackObject.getString("objectName");
            String methodName = callbackObject.getString("methodName");
            return new UnityCallbackInfo(objectName, methodName);
        } catch (JSONException ignore) {
            return null;
        }
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getObjectName() {
        return mObjectName;
    }
}
