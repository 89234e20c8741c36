package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResponse extends MobillResponse {

    PurchaseResponse(String json) throws JSONException {
        super(json);
    }

    Purchase getPurchase() throws JSONException {
        // The purchase is read from the "result" object; a missing key throws JSONException.
        JSONObject purchase = getJson().getJSONObject("result");
        return new Purchase(purchase);
    }
}
