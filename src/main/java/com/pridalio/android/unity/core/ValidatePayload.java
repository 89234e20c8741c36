/*
 * Checks that a JSON payload contains every given key; the payload must be non-null, and with no
 * keys given the check passes.
 */
package com.pridalio.android.unity.core;

import org.json.JSONObject;

public class ValidatePayload {
    private ValidatePayload() { }

    public static boolean hasParameters(JSONObject payload, String... parameterKeys) {
        for (String key : parameterKeys) {
            if (!payload.has(key)) {
                return false;
            }
        }

        return true;
    }
}
