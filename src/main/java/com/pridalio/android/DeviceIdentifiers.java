package com.pridalio.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The identifiers and switches that the TOAST SDK modules share: the device ID, the user ID, the
 * debug mode and the optional policies.
 */
public final class DeviceIdentifiers {

    /**
     * Sent through LocalBroadcaster whenever the user ID is set, so a running IAP service uses it.
     */
    public static final String ACTION_USER_ID_CHANGED = "com.pridalio.core.USER_ID_CHANGED";

    private static Context appContext;

    private static String deviceId;

    private static String userId;

    private static boolean debugMode;

    private static List<String> optionalPolicies = Collections.emptyList();

    private DeviceIdentifiers() {}

    /**
     * The device ID is made once and kept in the app's preferences, so it stays the same across
     * launches.
     */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        // The file name and the key must stay the same, or every existing install gets a new
        // device ID.
        SharedPreferences preferences = appContext.getSharedPreferences("com.pridalio.core", Context.MODE_PRIVATE);
        deviceId = preferences.getString("deviceId", null);
        // A new random UUID is made only when none is stored, that is, on the first launch or
        // after the app's data was cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply() writes in the background; the in-memory ID is used at once either way.
            preferences.edit().putString("deviceId", deviceId).apply();
        }
    }

    public static synchronized boolean isInitialized() {
        return appContext != null;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static void setUserId(String newUserId) {
        Context context;
        // The broadcast below is sent after this lock is released, so this class's lock is never
        // held while the broadcaster's lock is taken.
        synchronized (DeviceIdentifiers.class) {
            userId = newUserId;
            context = appContext;
        }
        Logger.info("DeviceIdentifiers", "User ID set: " + newUserId);
        // Before initialize() the ID is still stored, but no broadcast is sent.
        if (context != null) {
            LocalBroadcaster.getInstance(context).sendBroadcast(new Intent(ACTION_USER_ID_CHANGED));
        }
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static synchronized void setOptionalPolicies(List<String> policies) {
        // The list is copied, so later changes by the caller don't show here; a null list throws.
        optionalPolicies = Collections.unmodifiableList(new ArrayList<>(policies));
    }
}
