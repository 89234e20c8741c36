package com.pridalio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.Logger;

/**
 * This class extends the {@link BroadcastReceiver} class and it lets you to receive the network type change notification.
 * 
 * The {@link #onNetworkChanged(NetworkInfo)} method will be passed the network information when the network type is changed. 
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String logTag = "b";

    /**
     * Null before the first broadcast and after any broadcast with no active network.
     */
    private Integer lastNetworkType;
    
    private boolean isSameAsLastNetworkType(final NetworkInfo networkInfo) {
        Integer networkType = (networkInfo != null) ? networkInfo.getType() : null;
        
        // Only the type is compared, so a change in connected state alone is dropped. A null on
        // either side is never a duplicate, so each no-network broadcast reaches onNetworkChanged.
        boolean duplicate = (lastNetworkType != null && networkType != null && lastNetworkType.equals(networkType));
        if (duplicate) {
            Logger.debug(logTag, "It is the same network type"
                    + "as the last received network type (" + lastNetworkType 
                    + ": " + networkInfo.isConnected() + ").");
        } else {
            lastNetworkType = networkType;
        }
        
        return duplicate;
    }

    /**
     * Callback to be called when network information changed.
     * 
     * <p>If the new network type is the same as the last received one, this method is not called.</p>
     * 
     * @param networkInfo The new network information or null if there is no active network.
     * @see NetworkInfo
     */
    public abstract void onNetworkChanged(final NetworkInfo networkInfo);
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Other actions are ignored. Calling equals on the constant also handles a null action.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (!isSameAsLastNetworkType(networkInfo)) {
                    onNetworkChanged(networkInfo);
                }
            }
        }
    }
}
