/*
 * Wraps a runnable and counts down a latch after it completes, so a thread waiting on the latch
 * resumes only once the work is done.
 */
package com.pridalio.android.unity.core;

import java.util.concurrent.CountDownLatch;

final class LatchedRunnable implements Runnable {
    final Runnable runnable;
    final CountDownLatch latch;

    LatchedRunnable(Runnable runnable, CountDownLatch latch) {
        this.runnable = runnable;
        this.latch = latch;
    }

    @Override
    public void run() {
        this.runnable.run();
        this.latch.countDown();
    }
}
