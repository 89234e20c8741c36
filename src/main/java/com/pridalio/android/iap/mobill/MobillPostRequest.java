/*
 * Base class for POST calls to the billing API. It fixes 10000 connect and read timeouts, a JSON
 * content type and the app key header, while subclasses supply the URL and an already serialized
 * JSON body. toJsonString and toString render the whole request for logging.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MobillPostRequest implements HttpRequest {

    private final String appKey;

    MobillPostRequest(String appKey) {
        this.appKey = appKey;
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
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-NHN-TCIAP-AppKey", appKey);
        return headers;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    public String toJsonString(int indentSpaces) {
        try {
            // The body string is parsed back into a JSONObject so it nests as an object in the
            // log. The header key here is "header", not "headers" as in the GET version.
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("header", new JSONObject(getHeaders()))
                    .putOpt("body", new JSONObject(getBody()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            // Any JSON failure, including a body that does not parse as an object, returns null
            // after printing the trace.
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
                .append(getHeaders())
                .append('\n');
        builder.append("body: ")
                .append(getBody());
        return builder.toString();
    }
}
