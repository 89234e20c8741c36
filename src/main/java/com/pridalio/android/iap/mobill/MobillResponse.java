/*
 * Parses a service reply from raw JSON text and answers status queries from its header object and
 * from an optional traceError object under result. The constructor throws JSONException when the
 * text is not a JSON object or lacks a header object, while a missing result or traceError is
 * tolerated.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class MobillResponse {
    private final String rawJson;
    private final JSONObject root;
    private final JSONObject header;
    private JSONObject traceError;

    MobillResponse(final String rawJson) throws JSONException {
        this.rawJson = rawJson;
        this.root = new JSONObject(this.rawJson);
        this.header = root.getJSONObject("header");

        final JSONObject result = root.optJSONObject("result");
        if (result != null) {
            traceError = result.optJSONObject("traceError");
        }
    }

    public String toPrettyString(final int indentFactor) {
        String result = null;
        try {
            result = root.toString(indentFactor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject getJson() {
        return this.root;
    }

    int getResultCode() {
        // Falls back to 9 when resultCode is absent, JSON null or not convertible to int.
        return !header.isNull("resultCode") ? header.optInt("resultCode", 9) : 9;
    }

    String getResultMessage() {
        return !header.isNull("resultMessage") ? header.optString("resultMessage", null) : null;
    }

    boolean hasTraceError() {
        return traceError != null;
    }

    int getTraceErrorCode() {
        // Gives 0 when there is no traceError at all, but -1 when traceError exists without a
        // usable code.
        return traceError != null ? (!traceError.isNull("code") ? traceError.optInt("code", -1) : -1) : 0;
    }

    String getTraceErrorMessage() {
        return traceError != null ? (!traceError.isNull("message") ? traceError.optString("message", null) : null) : null;
    }

    boolean isSuccessful() {
        // optBoolean yields false for a missing flag, so a header with resultCode 0 but no
        // isSuccessful counts as failed.
        return getResultCode() == 0 && header.optBoolean("isSuccessful");
    }

    boolean isFailed() {
        return !isSuccessful();
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
