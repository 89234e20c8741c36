/*
 * Builds the GET request for one market's product list from the base URL, the sdk/v2.0/products
 * path and the market id.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

class ProductDetailsRequest extends MobillGetRequest {

    private final URL url;

    ProductDetailsRequest(URL baseUrl, String appKey, String marketId, boolean inUseOnly) throws MalformedURLException {
        super(appKey);

        // For example, inUseOnly=true gives .../products/{marketId}?target=USE, and false gives
        // target=ALL.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath("v2.0")
                .appendPath("products")
                .appendPath(marketId)
                .appendQueryParameter("target", inUseOnly ? "USE" : "ALL")
                .build();

        // appendPath encodes the market id as a single segment, so any slash in it does not create
        // extra path levels.
        this.url = new URL(uri.toString());
    }

    @Override
    public URL getUrl() {
        return url;
    }
}
