/*
 * Builds the POST request that verifies a purchase in one market. The URL is payment/{marketId}
 * under sdk/v2.0, and the body maps the PurchaseRequest fields to the server's names along with
 * the fixed channel "GF".
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyPurchaseRequest extends MobillPostRequest {

    private final URL url;
    private final String body;

    VerifyPurchaseRequest(URL baseUrl, String appKey, String marketId, PurchaseRequest purchase)
            throws MalformedURLException, JSONException {
        super(appKey);

        Uri uri = buildPurchaseUri(baseUrl, marketId);
        this.url = new URL(uri.toString());
        this.body = buildPurchaseBody(purchase);
    }

    /**
     * The segment here is payment, singular, unlike the payments/... endpoints used by the list
     * and change requests.
     */
    private static Uri buildPurchaseUri(URL baseUrl, String marketId) {
        return Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("payment")
                .appendPath(marketId)
                .build();
    }

    private static String buildPurchaseBody(PurchaseRequest purchase)
            throws JSONException {
        // Fields are renamed on the way out: userId is sent as userKey, countryCode as location,
        // purchaseData as receipt and additionalData as signature. putOpt omits any whose value is
        // null.
        return new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", purchase.getProductId())
                .putOpt("price", purchase.getPrice())
                .putOpt("currency", purchase.getCurrency())
                .putOpt("userKey", purchase.getUserId())
                .putOpt("location", purchase.getCountryCode())
                .putOpt("receipt", purchase.getPurchaseData())
                .putOpt("signature", purchase.getAdditionalData())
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
