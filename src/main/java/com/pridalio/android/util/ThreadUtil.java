/*
 * Detects the main thread by comparing the current thread with the main Looper's thread.
 * runOnMainThread dispatches through one shared main-thread Handler, and the two assert methods
 * throw IllegalStateException when the caller is on the wrong thread.
 */
package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers.
 */
public final class ThreadUtil {

    /**
     * Created when the class loads; Looper.getMainLooper() works from any thread, so first use
     * need not happen on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtil() {}

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Runs the runnable at once on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            // Posted work runs after this method returns, so callers must not assume it has
            // already run.
            mainHandler.post(runnable);
        }
    }

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("This method must be called from the main thread.");
        }
    }

    public static void assertWorkerThread() {
        if (isMainThread()) {
            throw new IllegalStateException("This method must not be called from the main thread.");
        }
    }
}
