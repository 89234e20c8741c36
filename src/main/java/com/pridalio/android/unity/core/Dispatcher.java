/*
 * Runs work on the Android main thread and lets a background caller block until that work has
 * finished.
 */
package com.pridalio.android.unity.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class Dispatcher {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Dispatcher() { }

    public static boolean isMainThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return Looper.getMainLooper().getThread().equals(Thread.currentThread());
        }
    }

    public static void postSync(final Runnable runnable) {
        // On the main thread the runnable runs inline, because posting it and then waiting would
        // block the very thread that must run it.
        if (isMainThread()) {
            runnable.run();
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            sHandler.post(new LatchedRunnable(runnable, latch));
            boolean interrupted = false;
            // await returns early on interrupt, so the loop keeps waiting until the count reaches
            // zero; the interrupt flag is restored afterwards for the caller.
            while (latch.getCount() > 0) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
