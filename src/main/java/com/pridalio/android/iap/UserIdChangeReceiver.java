package com.pridalio.android.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.DeviceIdentifiers;

/**
 * A receiver to listen a user id change. The receiver reads user id and update current service to use it.
 */
final class UserIdChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IapLog.info("ToastIap", "User id changed.");

        // Uses the ToastIap.class monitor, the same one as ToastIap's synchronized static methods,
        // so the service cannot be replaced or disposed during this update.
        synchronized (ToastIap.class) {
            if (ToastIap.service != null) {
                ToastIap.service.setUserId(DeviceIdentifiers.getUserId());
            }
        }
    }

}
