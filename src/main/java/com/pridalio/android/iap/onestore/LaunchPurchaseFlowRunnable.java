/*
 * Wraps OneStoreBilling.executePurchase in a Runnable that carries the activity, purchase
 * parameters and user ID it was built with.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.PurchaseFlowParams;

class LaunchPurchaseFlowRunnable implements Runnable {
    final OneStoreBilling billing;
    final Activity activity;
    final PurchaseFlowParams params;
    final String userId;

    LaunchPurchaseFlowRunnable(OneStoreBilling billing, Activity activity, PurchaseFlowParams params, String userId) {
        this.billing = billing;
        this.activity = activity;
        this.params = params;
        this.userId = userId;
    }

    @Override
    public void run() {
        // An IapException cannot leave run(), so it is turned into an IapResponse and reported
        // through notifyResult; unchecked exceptions are not caught here.
        try {
            this.billing.executePurchase(this.activity, this.params, this.userId);
        } catch (IapException e) {
            this.billing.notifyResult(new IapResponse(e));
        }
    }
}
