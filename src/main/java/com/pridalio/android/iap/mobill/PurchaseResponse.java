/*
 * Wraps a purchase reply; getPurchase builds a Purchase from the result object and throws
 * JSONException if it is absent.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class PurchaseResponse extends MobillResponse {

    PurchaseResponse(String json) throws JSONException {
        super(json);
    }

    Purchase getPurchase() throws JSONException {
        return new Purchase(getJson().getJSONObject("result"));
    }
}
