package com.pridalio.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides methods to check the Bluetooth state and to get the list of the paired 
 * Bluetooth devices.
 */
public class BluetoothUtils {
    /**
     * Containing the information of the paired Bluetooth device.
     */
    public static class BluetoothDeviceInfo {
        /** The bluetooth device. */
        private final BluetoothDevice device;

        /**
         * Private, so only getPairedDevices creates instances, one wrapper per bonded device.
         */
        private BluetoothDeviceInfo(final BluetoothDevice bluetoothDevice) {
            device = bluetoothDevice;
        }

        /**
         * @return The device {@code class} which encodes further information about the type of 
         *         device it is and the services that it supports. See {@link BluetoothClass}
         *        for the list of constants to test for service and device classes.
         */
        public int getDeviceClass() {
            return device.getBluetoothClass().getDeviceClass();
        }

        /**
         * @return The major device class of the Bluetooth device. See {@link BluetoothClass} for the 
         *         list of constants to test for service and device classes.
         */
        public int getMajorDeviceClass() {
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        /**
         * @return The Bluetooth device name.
         */
        public String getName() {
            return device.getName();
        }

        /**
         * @return the Bluetooth device type, or 0 below API level 18. The value will be one of 
         *         {@link BluetoothDevice#DEVICE_TYPE_CLASSIC DEVICE_TYPE_CLASSIC}, 
         *         {@link BluetoothDevice#DEVICE_TYPE_LE DEVICE_TYPE_LE}, 
         *         {@link BluetoothDevice#DEVICE_TYPE_DUAL DEVICE_TYPE_DUAL}, or 
         *         {@link BluetoothDevice#DEVICE_TYPE_UNKNOWN DEVICE_TYPE_UNKNOWN}.
         */
        public int getDeviceType() {
            // getType() exists only from JELLY_BEAN_MR2 (API 18), so older releases report 0
            // instead of calling it.
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ? 0 : device.getType();
        }

        /**
         * @return the bond state. The value will be one of 
         *         {@link BluetoothDevice#BOND_NONE BOND_NONE},
         *         {@link BluetoothDevice#BOND_BONDING BOND_BONDING},
         *         {@link BluetoothDevice#BOND_BONDED BOND_BONDED}.
         */
        public int getBondState() {
            return device.getBondState();
        }
    }

    /**
     * @return True if Bluetooth is enabled.
     */
    public static boolean isBluetoothEnabled() {
        // A null default adapter means there is no Bluetooth hardware, which counts as not
        // enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
    
    /**
     * Gets the list of the paired Bluetooth devices.
     *
     * Call this method with
     * {@link android.Manifest.permission#BLUETOOTH Manifest.permission.BLUETOOTH} permission held.
     *
     * @return A list of the paired Bluetooth devices, or null if there is no Bluetooth 
     *         adapter, or there are no paired Bluetooth devices.
     * @see BluetoothDeviceInfo
     */
    public static Set<BluetoothDeviceInfo> getPairedDevices() {
        // No adapter returns null, the same as having no paired devices, so callers cannot tell
        // the two apart.
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }

        final Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        // An empty bonded set is folded into the null return, so a non-null result is never empty.
        if (devices != null && !devices.isEmpty()) {
            // BluetoothDeviceInfo does not override equals or hashCode, so each new wrapper is a
            // distinct entry and the size matches the bonded set.
            final Set<BluetoothDeviceInfo> result = new HashSet<>();
            for (BluetoothDevice bluetoothDevice : devices) {
                result.add(new BluetoothDeviceInfo(bluetoothDevice));
            }
            // Read-only view. Adding to it or removing from it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableSet(result);
        }

        return null;
    }
}
