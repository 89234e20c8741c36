/*
 * Opens a connection for the request's URL, applies the method, timeouts and headers, writes the
 * body if there is one, and reads the whole response into an HttpResponse. The connection is
 * disconnected in every case, including when an IOException ends the call early.
 */
package com.pridalio.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an HttpRequest over HttpURLConnection.
 */
public final class HttpExecutor {

    private HttpExecutor() {}

    /**
     * A response with any status code is returned, its body read from the error stream when the
     * status is not 2xx; only I/O failures throw.
     */
    public static <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            String body = request.getBody();
            if (body != null) {
                // Output must be enabled before getOutputStream is called; this is done only when
                // there is a body, so a null body sends none.
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            // getResponseCode sends the request if it has not gone yet. Codes 200 to 299 read the
            // input stream and other codes read the error stream, which may be null and then gives
            // a null body.
            int code = connection.getResponseCode();
            InputStream input = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            return responseType.cast(new HttpResponse(code, connection.getResponseMessage(), read(input)));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        try (InputStream in = input) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // Bytes are gathered first and decoded once as UTF-8, so a character split across two
            // 4096-byte reads stays whole.
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
