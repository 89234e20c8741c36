/*
 * Builds the POST request that lists a user's consumable purchases in one market under
 * payments/consumable. The constructor computes the URL and a JSON body of marketId, the fixed
 * channel "GF" and userKey, and the getters return them unchanged.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumablePurchaseListRequest extends MobillPostRequest {

    private final URL url;
    private final String body;

    ConsumablePurchaseListRequest(URL baseUrl, String appKey, String marketId, String userKey)
            throws MalformedURLException, JSONException {
        super(appKey);

        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("payments")
                .appendPath("consumable")
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(marketId, userKey);
    }

    private static String buildBody(String marketId, String userKey)
            throws JSONException {
        JSONObject body = new JSONObject();
        // Unlike the active-purchase list, this body carries the market id; a null marketId or
        // userKey is left out by putOpt rather than sent as null.
        body.putOpt("marketId", marketId);
        body.putOpt("userChannel", "GF");
        body.putOpt("userKey", userKey);
        return body.toString();
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return url;
    }
}
