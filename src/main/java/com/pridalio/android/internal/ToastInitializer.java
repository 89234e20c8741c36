package com.pridalio.android.internal;

import android.app.Activity;

import com.pridalio.android.Logger;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that started the SDK, without holding it past its life.
 */
public final class ToastInitializer {

    private static WeakReference<Activity> registeredActivity = new WeakReference<>(null);

    private ToastInitializer() {}

    public static synchronized void registerActivity(Activity activity) {
        // Each call replaces the earlier reference. Because the reference is weak, the activity
        // can still be collected once nothing else holds it.
        registeredActivity = new WeakReference<>(activity);
        Logger.info("ToastInitializer", "Activity registered: " + activity);
    }
}
