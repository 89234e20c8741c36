/*
 * Reads the app and product fields of a product-list result object, keeping its JSON text as it
 * was at construction for toString.
 */
package com.pridalio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryProductDetailsResult {

    private final JSONObject result;
    private final String rawJson;

    QueryProductDetailsResult(JSONObject result) {
        this.rawJson = result.toString();
        this.result = result;
    }

    String getAppId() {
        // isNull is true for a missing key and for an explicit JSON null, so both give Java null.
        return result.isNull("appId") ? null : result.optString("appId", null);
    }

    boolean isAppUsing() {
        String appUsingStatus = result.isNull("appUsingStatus") ? null : result.optString("appUsingStatus", null);
        // Only a status equal to USE in any letter case counts; a missing value, null or any other
        // text gives false.
        return appUsingStatus != null && appUsingStatus.equalsIgnoreCase("USE");
    }

    List<ProductDetails> getProductList() throws JSONException {
        // A missing productList throws JSONException to the caller, while an empty array gives an
        // empty list.
        JSONArray productJsonArray = this.result.getJSONArray("productList");
        List<ProductDetails> products = new ArrayList<ProductDetails>();

        for (int i = 0; i < productJsonArray.length(); i++) {
            JSONObject product = productJsonArray.getJSONObject(i);
            if (product != null) {
                products.add(new ProductDetails(product));
            }
        }

        return products;
    }

    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + rawJson;
    }
}
