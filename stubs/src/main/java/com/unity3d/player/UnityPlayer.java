package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity player, not project code: Unity can't run here. It holds the activity
 * the plug-in works with, and records and prints each message the plug-in sends to Unity.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Each sent message as {objectName, methodName, message}, in the order sent.
     */
    public static final List<String[]> sentMessages = new ArrayList<>();

    /**
     * Nothing reaches a GameObject here, unlike Unity, which calls its method.
     */
    public static void UnitySendMessage(String objectName, String methodName, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[] {objectName, methodName, message});
        }
        System.out.println("UnitySendMessage(" + objectName + ", " + methodName + "): " + message);
    }
}
