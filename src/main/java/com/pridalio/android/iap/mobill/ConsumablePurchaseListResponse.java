package com.pridalio.android.iap.mobill;

import org.json.JSONException;

/**
 * Response whose "result" object holds the user's unconsumed purchases in "purchaseList", read as
 * the activated list is.
 */
class ConsumablePurchaseListResponse extends ActivePurchaseListResponse {

    /**
     * All parsing is inherited; an empty "purchaseList" gives an empty list.
     */
    ConsumablePurchaseListResponse(String json) throws JSONException {
        super(json);
    }
}
