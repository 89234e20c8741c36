/*
 * Drives the static ToastIap front end the way a Java app would, after initialising it with store
 * code gg and a user ID. Answers arrive on the main looper, so each step idles it until the shared
 * list holds the expected count. The second test swaps the static service field for a recording
 * proxy.
 */
package com.pridalio.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.StandIns;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The IAP calls as a Java caller makes them through ToastIap, with store GG.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastIapTest {

    private final List<String> answers = new ArrayList<>();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceIdentifiers.initialize(activity);
        DeviceIdentifiers.setUserId("java-buyer");
        // StandIns.start runs first, so its base-URL setting is in place before initialize runs.
        ToastIap.initialize(ToastIapConfiguration.newBuilder(activity).setAppKey("app-key").setStoreCode("gg").build());
    }

    private void awaitAnswers(int count) throws InterruptedException {
        // Stops after 400 rounds of 25 ms, about ten seconds, and leaves the assertion to report
        // whatever arrived.
        for (int i = 0; i < 400 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void javaCallerRunsTheIapJobs() throws InterruptedException {
        // Registered before purchase, because the purchase outcome arrives only through this
        // listener, as the code of the first response.
        ToastIap.addPurchasesUpdatedListener(responses -> answers.add("update " + responses.get(0).getCode()));
        ToastIap.queryInventory(activity, (result, products, invalid) -> answers.add("inventory " + products.size() + "/" + invalid.size()));
        awaitAnswers(1);
        ToastIap.queryPurchases(activity, (result, purchases) -> answers.add("activated " + result.getCode() + " " + purchases.size()));
        awaitAnswers(2);
        ToastIap.restorePurchases(activity, (result, purchases) -> answers.add("consumable " + result.getCode() + " " + purchases.size()));
        awaitAnswers(3);
        ToastIap.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("gem_pack_100").build());
        awaitAnswers(4);
        // Each step waits for its answer before the next one starts, which keeps this order fixed.
        // The purchase ends with code 1, as in GoogleIapServiceTest's unpaid purchase.
        assertEquals(Arrays.asList("inventory 2/2", "activated 0 0", "consumable 0 0", "update 1"), answers);
    }

    @Test
    public void userIdSetLaterReachesTheRunningServiceThroughTheBroadcast() {
        IapService running = ToastIap.service;
        ToastIap.service = (IapService) Proxy.newProxyInstance(IapService.class.getClassLoader(),
                new Class<?>[] {IapService.class}, (proxy, method, args) -> {
                    answers.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        try {
            DeviceIdentifiers.setUserId("player-9");
            // Nothing has reached the service yet, because the new user ID travels by a broadcast
            // that runs only when the main looper is idled.
            assertTrue(answers.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("setUserId [player-9]"), answers);
        } finally {
            // Restores the real service so the static field does not keep the proxy.
            ToastIap.service = running;
        }
    }
}
