/*
 * Base class for GET calls to the billing API. It supplies no body, 10000 connect and read
 * timeouts, the app key header and the method name, leaving subclasses to supply only the URL.
 * toJsonString and toString render the URL and headers for logging.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MobillGetRequest implements HttpRequest {

    private final String appKey;

    MobillGetRequest(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return 10000;
    }

    @Override
    public int getReadTimeout() {
        return 10000;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so a caller may change it without affecting later
        // requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-NHN-TCIAP-AppKey", appKey);
        return headers;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    public String toJsonString(int indentSpaces) {
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("headers", new JSONObject(getHeaders()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            // On a JSON error the trace is printed and null is returned, so callers that log the
            // result must accept null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url: ")
                .append(getUrl())
                .append('\n');
        builder.append("headers: ")
                .append(getHeaders());
        return builder.toString();
    }
}
