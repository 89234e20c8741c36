/*
 * Reads the network id and, when one exists, converts it with IdParser into a decimal string; a
 * missing id gives null.
 */
package com.pridalio.android.deviceinfo;

import android.content.Context;

import com.pridalio.android.network.NetworkUtils;

class NetworkIdProvider implements InfoProvider {
    @Override
    public Object getInfo(final Context context) {
        String networkId = NetworkUtils.getNetworkId();
        if (networkId == null) {
            return null;
        }

        return IdParser.parse(networkId);
    }
}
