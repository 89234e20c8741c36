package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. Receives the owned purchases of one SKU type.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases);
}
