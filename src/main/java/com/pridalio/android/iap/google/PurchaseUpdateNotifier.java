/*
 * Delivers one purchase response, as a single-element list, to the service's purchase listener; if
 * no listener is set, the response is dropped.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapResponse;

import java.util.Collections;

class PurchaseUpdateNotifier implements Runnable {

    final PurchaseFlowTask flow;
    final IapResponse purchase;

    PurchaseUpdateNotifier(final PurchaseFlowTask flow, final IapResponse purchase) {
        this.flow = flow;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        if (flow.service.listener != null) {
            flow.service.listener.onPurchasesUpdated(Collections.singletonList(purchase));
        }
    }

}
