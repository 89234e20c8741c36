/*
 * Turns the paired Bluetooth devices into one text value for the info provider contract. getInfo
 * returns null unless the BLUETOOTH permission is held, the adapter is enabled and at least one
 * paired device exists. Otherwise it hands the set to formatDevices, which writes five
 * comma-separated fields per device and puts '|' between devices.
 */
package com.pridalio.android.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Set;

import com.pridalio.android.bluetooth.BluetoothUtils;
import com.pridalio.android.bluetooth.BluetoothUtils.BluetoothDeviceInfo;
import com.pridalio.android.util.PermissionUtils;

class BluetoothDevicesProvider implements InfoProvider {
    private Object formatDevices(final Set<BluetoothDeviceInfo> pairedDevices) {
        // name,deviceType,deviceClass,majorDeviceClass,bondState|name,deviceType,deviceClass,ma..
        StringBuilder sb = new StringBuilder();
        for (BluetoothDeviceInfo device: pairedDevices) {
            String name = device.getName();
            // Commas in a name become spaces so the name cannot split a record's fields; a null
            // name is appended as the text "null".
            name = (name != null) ? name.replace(',', ' ') : name;

            sb.append(name)
                    .append(',')
                    .append(device.getDeviceType())
                    .append(',')
                    .append(device.getDeviceClass())
                    .append(',')
                    .append(device.getMajorDeviceClass())
                    .append(',')
                    .append(device.getBondState())
                    .append('|');
        }

        // delete last '|'
        if (sb.length() > 0) {
            // Drops the trailing '|' after the last record, so two devices give "A,1,...|B,1,..."
            // with no separator at the end.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * The lint warning is silenced because the BLUETOOTH permission is checked at runtime below.
     */
    @SuppressLint("MissingPermission")
    @Override
    public Object getInfo(final Context context) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            return null;
        }
        
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return null;
        }

        Set<BluetoothDeviceInfo> pairedDevices = BluetoothUtils.getPairedDevices();
        if (pairedDevices == null || pairedDevices.isEmpty()) {
            return null;
        }
        
        return formatDevices(pairedDevices);
    }
}
