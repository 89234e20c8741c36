/*
 * Checks that NetworkChangeReceiver calls onNetworkChanged once for each change of active network
 * type, not once for each connectivity broadcast. Two broadcasts on Robolectric's default mobile
 * network give one call, and switching the active network to Wi-Fi then gives a second.
 */
package com.pridalio.android.network;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void notifiedOnceForEachNewNetworkType() {
        List<Integer> notified = new ArrayList<>();
        // The anonymous subclass records each type it is told about, registered for the
        // connectivity action only.
        context.registerReceiver(new NetworkChangeReceiver() {
            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                notified.add(networkInfo.getType());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);

        broadcast();
        // The repeat broadcast with an unchanged network must add nothing to the list.
        broadcast();
        // Wi-Fi becomes the active network before the third broadcast.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast();
        assertEquals(Arrays.asList(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI), notified);
    }

    private void broadcast() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery runs on the main looper, so it is idled for onReceive to finish before the next
        // step.
        idleMainLooper();
    }
}
