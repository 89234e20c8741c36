package com.pridalio.android.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

/**
 * The device's hardware addresses, and the country code to use where the SIM gives none.
 */
public final class HardwareAddresses {

    private HardwareAddresses() {}

    /**
     * The Wi-Fi interface's MAC address as lower-case {@code xx:xx:xx:xx:xx:xx}, or null when the
     * device has no Wi-Fi interface or hides its address.
     */
    public static String getMacAddress() {
        try {
            // Only wlan0 is looked at, so a Wi-Fi interface under another name yields null.
            return format(NetworkInterface.getByName("wlan0"));
        } catch (SocketException e) {
            // A failed lookup is treated like a missing interface.
            return null;
        }
    }

    /**
     * The interface's hardware address as lower-case {@code xx:xx:xx:xx:xx:xx}, or null when the
     * interface is null or has none.
     */
    public static String format(NetworkInterface networkInterface) throws SocketException {
        byte[] address = (networkInterface != null) ? networkInterface.getHardwareAddress() : null;
        if (address == null || address.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            // Masking with 0xFF gives 0..255 and %02x pads to two digits, so byte 10 prints as
            // "0a" and byte -1 as "ff".
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The local Bluetooth adapter's address, or null when there is no adapter. Needs the
     * Bluetooth permission.
     */
    @SuppressLint("MissingPermission")
    public static String getBluetoothMacAddress() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter.
        return (bluetoothAdapter != null) ? bluetoothAdapter.getAddress() : null;
    }

    /**
     * The ISO country code of the device's region setting, or an empty string when none is set.
     */
    public static String getCountryCode() {
        // Follows the JVM's default locale rather than the SIM, so a locale change in the app
        // changes the answer.
        return Locale.getDefault().getCountry();
    }
}
