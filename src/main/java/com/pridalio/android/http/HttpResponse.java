/*
 * Holds a status code, message and body as set at construction; nothing changes them later.
 */
package com.pridalio.android.http;

/**
 * Status and body of an HTTP response, whatever its status code.
 */
public class HttpResponse {

    private final int code;

    private final String message;

    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    /**
     * True for 200 through 299: 204 gives true, 304 gives false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
