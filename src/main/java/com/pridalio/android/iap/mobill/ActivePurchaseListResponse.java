package com.pridalio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Response whose "result" object holds the user's activated purchases in "purchaseList".
 */
class ActivePurchaseListResponse extends MobillResponse {

    ActivePurchaseListResponse(String json) throws JSONException {
        super(json);
    }

    /**
     * Throws JSONException when "result" or its "purchaseList" is missing.
     */
    List<Purchase> getPurchases() throws JSONException {
        JSONArray purchaseList = getJson().getJSONObject("result").getJSONArray("purchaseList");
        List<Purchase> purchases = new ArrayList<>();
        // An empty "purchaseList" gives an empty list. An element that is not an object throws
        // JSONException, and no partial list is returned.
        for (int i = 0; i < purchaseList.length(); i++) {
            purchases.add(new Purchase(purchaseList.getJSONObject(i)));
        }
        return purchases;
    }
}
