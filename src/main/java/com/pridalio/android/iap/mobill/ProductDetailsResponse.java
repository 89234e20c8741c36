/*
 * Wraps the product-list reply; getResult wraps its result object and throws JSONException if that
 * object is missing.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class ProductDetailsResponse extends MobillResponse {

    ProductDetailsResponse(String json) throws JSONException {
        super(json);
    }

    QueryProductDetailsResult getResult() throws JSONException {
        return new QueryProductDetailsResult(getJson().getJSONObject("result"));
    }
}
