/*
 * Runnable that calls ToastIap.initialize with the configuration it holds, letting
 * InitializeIapAction hand initialization to Dispatcher.postSync.
 */
package com.pridalio.android.unity.iap.actions;

import com.pridalio.android.iap.ToastIap;
import com.pridalio.android.iap.ToastIapConfiguration;

class InitializeIapRunnable implements Runnable {

    final InitializeIapAction action;

    final ToastIapConfiguration config;

    InitializeIapRunnable(final InitializeIapAction action, final ToastIapConfiguration config) {
        this.action = action;
        this.config = config;
    }

    @Override
    public void run() {
        ToastIap.initialize(config);
    }

}
