/*
 * Builds the POST request that reserves a purchase in one market. The constructor forms the
 * reserve/{marketId} URL and serializes the reservation's fields plus any extras into one flat
 * JSON object, and the getters return both stored values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReservePurchaseRequest extends MobillPostRequest {

    private final URL url;
    private final String body;

    ReservePurchaseRequest(URL baseUrl, String appKey, String marketId,
                           PurchaseReservationRequest reservationRequest)
            throws MalformedURLException, JSONException {
        super(appKey);

        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("reserve")
                .appendPath(marketId)
                .build();

        this.url = new URL(uri.toString());
        this.body = buildBody(reservationRequest);
    }

    private static String buildBody(PurchaseReservationRequest reservationRequest)
            throws JSONException {
        JSONObject body = new JSONObject();
        body.putOpt("userChannel", "GF");
        body.putOpt("userKey", reservationRequest.getUserKey());
        body.putOpt("price", reservationRequest.getPrice());
        body.putOpt("currency", reservationRequest.getCurrency());
        body.putOpt("productId", reservationRequest.getProductId());
        body.putOpt("location", reservationRequest.getLocation());
        // putOpt leaves developerPayload out when it is null; it is one of the fields build() does
        // not pass to Validate.checkNotNull.
        body.putOpt("developerPayload", reservationRequest.getDeveloperPayload());

        // extra parameters are sent as top-level fields of the body
        Map<String, String> extras = reservationRequest.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Extras are written after the fixed fields with put, so an extra keyed price
                // replaces the price above. A null extra value removes that key from the body.
                body.put(key, extras.get(key));
            }
        }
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
