package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. Receives the outcome of every purchase flow; purchases is null
 * unless the response code is OK.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
