package com.pridalio.android.unity.core;

/**
 * Receives a message to send back to Unity after the request has been answered.
 */
public interface UnityCallback {

    /**
     * Receives the answer for one request, as text.
     */
    void onCallback(String message);
}
