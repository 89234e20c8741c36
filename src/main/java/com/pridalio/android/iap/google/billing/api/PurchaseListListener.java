/*
 * Callback interface delivering an int response code together with a list of Purchase objects.
 */
package com.pridalio.android.iap.google.billing.api;

import java.util.List;

public interface PurchaseListListener {
    void onPurchasesReceived(int response, List<Purchase> purchaseList);
}
