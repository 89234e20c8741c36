/*
 * Starts the login flow through the billing core's helper on the given activity and routes the
 * outcome, by way of ForwardCallback, to the stored result listener. Nothing is reported
 * synchronously; the result reaches the listener only through that callback.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;

@SuppressWarnings("Convert2Lambda")
class LaunchLoginFlowRunnable implements Runnable {
    final OneStoreBilling core;
    final Activity activity;
    final OneStoreManager.ResultListener listener;

    LaunchLoginFlowRunnable(
            final OneStoreBilling core,
            final Activity activity,
            final OneStoreManager.ResultListener listener
    ) {
        this.core = core;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The callback holds this runnable, so the listener is looked up when login
        // finishes.
        core.helper.startAuthentication(activity, new ForwardCallback(this));
    }
}
