/*
 * Reads a Unity message shaped as {"uri", "header": {"transactionId", "callback"}, "payload"}.
 * Missing strings come back as "" and missing objects as null. The header is wrapped lazily and
 * then cached.
 */
package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

class UnityMessageParser {
    private JSONObject json;
    private MessageHeader header;

    UnityMessageParser(String message) throws JSONException {
        json = new JSONObject(message);
    }

    private MessageHeader getHeader() {
        if (header == null) {
            header = new MessageHeader(json.optJSONObject("header"));
        }
        return header;
    }

    UnityCallbackInfo getCallback() {
        // Reads the cached header field directly, so getTransactionId must already have run on
        // this parser to create it.
        return UnityCallbackInfo.of(header.getCallback());
    }

    JSONObject getPayload() {
        return json.optJSONObject("payload");
    }

    String getTransactionId() {
        return getHeader().getTransactionId();
    }

    public String getUri() {
        return json.optString("uri");
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static class MessageHeader {
        private JSONObject json;

        private MessageHeader(JSONObject json) {
            // A missing header becomes an empty object, so getTransactionId then returns "" and
            // callers see an empty id.
            this.json = json != null ? json : new JSONObject();
        }

        private JSONObject getCallback() {
            return json.optJSONObject("callback");
        }

        private String getTransactionId() {
            return json.optString("transactionId");
        }
    }
}
