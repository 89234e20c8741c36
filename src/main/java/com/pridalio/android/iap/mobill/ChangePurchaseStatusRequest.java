/*
 * Builds the POST request that sends a purchase's access token and new status to the
 * payments/change endpoint. The URL and JSON body are computed once in the constructor and
 * returned by the getters.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePurchaseStatusRequest extends MobillPostRequest {

    private final URL url;
    private final String body;

    ChangePurchaseStatusRequest(URL baseUrl, String appKey, PurchaseAuth auth)
            throws MalformedURLException, JSONException {
        super(appKey);

        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("payments")
                .appendPath("change")
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(auth);
    }

    /**
     * putOpt omits either field when its value is null, so the body may hold only one field or be
     * an empty object.
     */
    private String buildBody(PurchaseAuth auth) throws JSONException {
        return new JSONObject()
                .putOpt("accessToken", auth.getAccessToken())
                .putOpt("status", auth.getStatus())
                .toString();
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
