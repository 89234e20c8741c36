/*
 * Adapts the billing client's setup callback to the setup listener. A response code of 0 becomes a
 * success result with a fixed message, and BillingErrorMapper converts any other code. The
 * listener is called once for each callback.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.GoogleBillingClient;
import com.pridalio.android.iap.google.error.BillingErrorMapper;

class BillingSetupCallback implements GoogleBillingClient.SetupCallback {

    final GoogleStore store;
    final IapService.SetupListener listener;

    BillingSetupCallback(final GoogleStore store, final IapService.SetupListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void onBillingSetup(final int responseCode) {
        IapResult result;
        if (responseCode == 0) {
            result = IapResult.fromMessage("Billing setup was successful.");
        } else {
            result = BillingErrorMapper.toIapResult(responseCode);
        }
        listener.onSetupFinished(result);
    }

}
