package com.pridalio.android.http;

import java.net.URL;
import java.util.Map;

/**
 * An HTTP request that HttpExecutor sends.
 */
public interface HttpRequest {

    URL getUrl();

    String getMethod();

    Map<String, String> getHeaders();

    /**
     * Null for a request without a body.
     */
    String getBody();

    /**
     * In milliseconds, as HttpURLConnection takes them; 0 means no timeout.
     */
    int getConnectTimeout();

    int getReadTimeout();
}
