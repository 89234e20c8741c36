/*
 * Prints what the device-information helpers produce under Robolectric and asserts nothing, so its
 * use is the console output. Providers are found by reflection over the public fields of
 * DeviceInfoProviders and registered under the field names, with one failing provider added. The
 * same type list is collected twice, before and after an exclusion. The network part relies on
 * broadcasts passing through the main looper, so each one is delivered only when that looper is
 * idled.
 */
package com.pridalio.android.deviceinfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.DeviceIdentifiers;
import com.pridalio.android.crypto.CryptoUtils;
import com.pridalio.android.digest.DigestUtils;
import com.pridalio.android.network.NetworkChangeReceiver;
import com.pridalio.android.process.ProcessUtils;
import com.pridalio.android.process.ProcessUtils.ProcessInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The device-information helpers on the Robolectric device: what a ProviderRegistry with every
 * provider of DeviceInfoProviders collects, then with the providers named in -Dexclude left out;
 * the processes found; an AES round trip and the MD5 of -Dtext; and network change notices. Run it
 * with mvn test -Dtest=DeviceInfoExample -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dexclude=NAME,NAME] [-Dtext=...]
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output from the code under test to the console, mixed with the
        // printed results.
        ShadowLog.stream = System.out;
        Application context = RuntimeEnvironment.getApplication();
        DeviceIdentifiers.initialize(context);

        ProviderRegistry<String> registry = new ProviderRegistry<>(context);
        List<String> types = new ArrayList<>();
        // getFields lists only public fields, and each is read with get(null) and cast, so every
        // public field must be static and hold an InfoProvider or this loop throws.
        for (Field field : DeviceInfoProviders.class.getFields()) {
            registry.register(field.getName(), (InfoProvider) field.get(null));
            types.add(field.getName());
        }
        // Shows how collect treats a provider that throws; ProviderRegistryTest asserts that its
        // key is missing.
        registry.register("BROKEN", c -> { throw new IllegalStateException("this provider always throws"); });
        types.add("BROKEN");
        print("all " + types.size() + " types", registry.collect(types));

        // The property is split on commas with no trimming, so a space after a comma becomes part
        // of the next name. Without -Dexclude, three types are left out.
        List<String> excluded = Arrays.asList(System.getProperty("exclude",
                "INSTALLED_APPS,ADVERTISING_ID_CONTEXT,MODEL").split(","));
        registry.exclude(excluded);
        print("excluding " + excluded, registry.collect(types));

        System.out.println("== processes");
        long myPid = ProcessHandle.current().pid();
        List<ProcessInfo> processes = ProcessUtils.getProcesses(context);
        System.out.println(processes.size() + " processes; this one:");
        for (ProcessInfo info : processes) {
            if (info.getPid() == myPid) {
                // NUL separators in the command line become spaces, and the text is cut to 100
                // characters; the ellipsis is printed even when nothing was cut.
                String commandLine = info.getCommandLine().replace('\0', ' ');
                System.out.println("  pid " + info.getPid() + ", started " + info.getStartTime()
                        + " ms after boot, user " + info.getUserTime() + " ms, system " + info.getSystemTime()
                        + " ms: " + commandLine.substring(0, Math.min(100, commandLine.length())) + "...");
            }
        }

        System.out.println("== crypto and digest");
        String text = System.getProperty("text", "Device information, kept private.");
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = CryptoUtils.encryptAes(text.getBytes(StandardCharsets.UTF_8), key);
        System.out.println("AES of \"" + text + "\": " + Base64.getEncoder().encodeToString(encrypted));
        System.out.println("decrypted: \"" + new String(CryptoUtils.decryptAes(encrypted, key), StandardCharsets.UTF_8) + "\"");
        // The null check covers decryptAes failing outright instead of returning other bytes.
        byte[] wrong = CryptoUtils.decryptAes(encrypted, "fedcba9876543210".getBytes(StandardCharsets.UTF_8));
        System.out.println("decrypted with a wrong key: " + (wrong == null ? null : "\"" + new String(wrong, StandardCharsets.UTF_8) + "\""));
        System.out.println("MD5: " + DigestUtils.md5(text));

        System.out.println("== network change notices");
        // Only onNetworkChanged is overridden, so NetworkChangeReceiver's own handling of the
        // broadcast decides which of the three broadcasts print a notice.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver() {
            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                System.out.println("  notified: " + (networkInfo == null ? "no network" : "type " + networkInfo.getType()));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_EXPORTED);
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        broadcast(context, "current network of type " + connectivityManager.getActiveNetworkInfo().getType());
        broadcast(context, "same network again");
        // Switching the shadow's active network to a connected Wi-Fi one before the third
        // broadcast gives the receiver a real change to report.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(context, "switched to type " + ConnectivityManager.TYPE_WIFI);
    }

    private static void print(String title, Map<String, Object> collected) {
        System.out.println("== " + title + ": " + collected.size() + " collected");
        // Copied into a TreeMap so the entries print in key order, whatever order collect returns.
        for (Map.Entry<String, Object> entry : new TreeMap<>(collected).entrySet()) {
            System.out.println("  " + entry.getKey() + " = " + entry.getValue());
        }
    }

    private static void broadcast(Context context, String what) {
        System.out.println("broadcast, " + what);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery runs on the main looper, so idling it here prints any notice before the next
        // broadcast line.
        idleMainLooper();
    }
}
