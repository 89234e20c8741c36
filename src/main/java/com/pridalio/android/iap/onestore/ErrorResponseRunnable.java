/*
 * Reports a fixed failure to a purchases listener when run: the result carries code -2 with the
 * message IapResult gives for that code, and the purchase list passed is null.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService.PurchasesResponseListener;

@SuppressWarnings("Convert2Lambda")
class ErrorResponseRunnable implements Runnable {
    final OneStoreBilling core;
    final PurchasesResponseListener listener;

    ErrorResponseRunnable(
            final OneStoreBilling core,
            final PurchasesResponseListener listener
    ) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void run() {
        final IapResult result = new IapResult(-2, IapResult.messageForCode(-2));
        listener.onPurchasesResponse(result, null);
    }
}
