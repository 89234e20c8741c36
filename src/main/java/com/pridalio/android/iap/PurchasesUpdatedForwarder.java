package com.pridalio.android.iap;

import java.util.List;

/**
 * A forwarding listener to send updated purchases to all listeners.
 */
final class PurchasesUpdatedForwarder implements IapService.PurchasesUpdatedListener {

    @Override
    public void onPurchasesUpdated(List<IapResponse> responseList) {
        // The list lock is held for the whole loop, so addPurchasesUpdatedListener waits until
        // every listener has returned.
        synchronized (ToastIap.purchaseListeners) {
            for (IapService.PurchasesUpdatedListener listener : ToastIap.purchaseListeners) {
                listener.onPurchasesUpdated(responseList);
            }
        }
    }

}
