/*
 * Builds the POST request that asks the billing server for one user's active purchases. The
 * constructor fixes the endpoint URL under the given base and serializes the JSON body once, and
 * the getters return those stored values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ActivePurchaseListRequest extends MobillPostRequest {

    private final URL url;
    private final String body;

    ActivePurchaseListRequest(URL baseUrl, String appKey, String userKey)
            throws MalformedURLException, JSONException {
        super(appKey);

        // Each appendPath adds one segment after the base path, so the result is
        // base/sdk/v2.0/payments/activePurchaseList.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("payments")
                .appendPath("activePurchaseList")
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(userKey);
    }

    private static String buildBody(String userKey) throws JSONException {
        JSONObject body = new JSONObject();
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
