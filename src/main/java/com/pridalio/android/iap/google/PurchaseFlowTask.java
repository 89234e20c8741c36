/*
 * A Runnable that starts the purchase flow and reports only failures. An IapException is wrapped
 * in an IapResponse and delivered to the service's purchase listener on the main thread through
 * PurchaseUpdateNotifier. A successful start posts nothing from here.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.PurchaseFlowParams;
import com.pridalio.android.util.ThreadUtil;

class PurchaseFlowTask implements Runnable {

    final GoogleIapServiceImpl service;
    final Activity activity;
    final PurchaseFlowParams request;
    final String userId;

    PurchaseFlowTask(
            final GoogleIapServiceImpl service,
            final Activity activity,
            final PurchaseFlowParams request,
            final String userId
    ) {
        this.service = service;
        this.activity = activity;
        this.request = request;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            service.startPurchaseFlow(activity, request, userId);
        } catch (IapException e) {
            IapResponse response = new IapResponse(e);
            ThreadUtil.runOnMainThread(new PurchaseUpdateNotifier(this, response));
        }
    }

}
