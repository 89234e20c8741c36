package com.pridalio.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.util.HardwareAddresses;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtils {

    private NetworkUtils() {}

    /**
     * @return The type of the active network, a {@code ConnectivityManager.TYPE_*} value, or -1
     *         when there is no active network.
     */
    public static int getNetworkType(final Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return (networkInfo != null) ? networkInfo.getType() : -1;
    }

    /**
     * @return The IPv4 address of the first interface that is up and not loopback, or null.
     */
    public static String getLocalIpAddress() {
        NetworkInterface networkInterface = findLocalInterface();
        // findLocalInterface only picks an interface that had an IPv4 address when it was checked,
        // so this second lookup normally finds one.
        return (networkInterface != null) ? findIpv4Address(networkInterface).getHostAddress() : null;
    }

    /**
     * @return The hardware address, as {@code xx:xx:xx:xx:xx:xx}, of the interface that holds the
     *         local IP address, or null when it has none.
     */
    public static String getNetworkId() {
        // A SocketException while reading the hardware address also yields null.
        try {
            return HardwareAddresses.format(findLocalInterface());
        } catch (SocketException e) {
            return null;
        }
    }

    private static NetworkInterface findLocalInterface() {
        try {
            // Interfaces are taken in the order the system lists them, and the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()
                        && findIpv4Address(networkInterface) != null) {
                    return networkInterface;
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is logged and treated as finding no interface.
            e.printStackTrace();
        }
        return null;
    }

    private static InetAddress findIpv4Address(final NetworkInterface networkInterface) {
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
        return null;
    }
}
