package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapListeners;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.GoogleBillingClient;
import com.pridalio.android.iap.google.error.BillingErrorMapper;

/**
 * Turns the billing client's raw setup response code into an IapResult for the setup listener.
 */
class BillingSetupCallback implements GoogleBillingClient.SetupCallback {

    final GoogleStore store;
    final IapListeners.SetupListener listener;

    BillingSetupCallback(final GoogleStore store, final IapListeners.SetupListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void onBillingSetup(final int responseCode) {
        IapResult result;
        // Zero is treated as success; every other code is mapped through BillingErrorMapper.
        if (responseCode == 0) {
            result = IapResult.success("Billing setup was successful.");
        } else {
            result = BillingErrorMapper.toIapResult(responseCode);
        }
        listener.onSetupResult(result);
    }

}
