/*
 * Delivers intents inside the process to receivers kept in an insertion-ordered map of receiver to
 * filter. sendBroadcast picks the receivers whose filter has the intent's action while holding the
 * lock, then posts one task per receiver to the main looper. Each task checks again that its
 * receiver is still registered, so unregistering after a send but before delivery drops that
 * delivery. Every receiver gets the application context.
 */
package com.pridalio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcaster: an intent reaches the receivers registered here whose filter matches its
 * action, on the main thread. Nothing leaves the process.
 */
public final class LocalBroadcaster {

    private static LocalBroadcaster instance;

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context decides the instance, and only its application context is kept,
     * so no activity is held; contexts passed later are ignored.
     */
    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter and keeps its first place in
        // delivery order.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Returns whether any receiver matched; delivery happens later, on the main thread, to the
     * receivers still registered then.
     */
    public synchronized boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().hasAction(intent.getAction())) {
                matched.add(entry.getKey());
            }
        }
        for (final BroadcastReceiver receiver : matched) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LocalBroadcaster.this) {
                        if (!receivers.containsKey(receiver)) {
                            return;
                        }
                    }
                    // onReceive runs outside the lock, so a slow receiver does not hold up
                    // registration or sends on other threads.
                    receiver.onReceive(context, intent);
                }
            });
        }
        return !matched.isEmpty();
    }
}
