package com.pridalio.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridalio.stubs.BillingServerStub;

import java.io.IOException;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper that sets up the stand-ins in stubs/ as the start and the tests use them: the
 * billing-server stand-in, which the billing-server client is pointed at through its setting.
 */
public final class StandIns {

    private static BillingServerStub billingServer;

    private StandIns() {}

    /**
     * Starts the billing-server stand-in once per test JVM sandbox.
     */
    public static synchronized BillingServerStub start() throws IOException {
        if (billingServer == null) {
            billingServer = BillingServerStub.start();
            System.setProperty("pridalio.iap.baseUrl", billingServer.getBaseUrl());
        }
        return billingServer;
    }

    /**
     * Keeps the main looper turning while background work posts answers to it, until it has been
     * quiet for a second (ten seconds at most).
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        long quiet = 0;
        while (quiet < 1000 && System.currentTimeMillis() < deadline) {
            quiet = looper.isIdle() ? quiet + 50 : 0;
            looper.idle();
            Thread.sleep(50);
        }
    }
}
