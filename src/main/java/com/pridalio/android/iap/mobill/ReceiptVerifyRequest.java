/*
 * Prepares a POST request for receipt verification: the constructor derives the target URL from
 * the base URL and market ID and serializes the VerifyPaymentRequest into a JSON body, both once,
 * and the overridden getters return them unchanged.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ReceiptVerifyRequest extends MobillPostRequest {
    private final URL url;
    private final String body;

    ReceiptVerifyRequest(final URL baseUrl, final String appKey, final String marketId, final VerifyPaymentRequest request) throws MalformedURLException, JSONException {
        super(appKey);
        // appendPath encodes each segment, so a market ID containing a slash stays a single path
        // segment.
        Uri requestUri = buildUri(baseUrl, marketId);
        this.url = new URL(requestUri.toString());
        this.body = buildBody(request);
    }

    private static Uri buildUri(final URL baseUrl, final String marketId) {
        // <SERVICE_ZONE_URL>/sdk/v2.0/verify/<Market ID>
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("verify")
                .appendPath(marketId)
                .build();
    }

    private static String buildBody(final VerifyPaymentRequest request) throws JSONException {
        final JSONObject requestBody = new JSONObject();
        // putOpt skips null values, so a request without extra data sends no signature key;
        // userChannel is always the fixed text GF.
        requestBody.putOpt("userChannel", "GF");
        requestBody.putOpt("productId", request.getProductId());
        requestBody.putOpt("paymentSeq", request.getPaymentSequence());
        requestBody.putOpt("receipt", request.getPurchaseData());
        requestBody.putOpt("signature", request.getExtraData());

        return requestBody.toString();
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return this.url;
    }
}
