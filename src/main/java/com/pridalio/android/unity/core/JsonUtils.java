/*
 * Puts values into a JSONObject without a checked exception. Each method returns the same object
 * whether or not the put succeeded, so calls can be chained and failures are silently dropped.
 */
package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() { }

    public static JSONObject putBooleanSafe(JSONObject jsonObject, String name, boolean value) {
        try {
            return jsonObject.put(name, value);
        } catch (JSONException ignore) {
            return jsonObject;
        }
    }

    /**
     * JSONObject.put widens the float to double; a NaN or infinite value fails and leaves the
     * object unchanged.
     */
    public static JSONObject putFloatSafe(JSONObject jsonObject, String name, float value) {
        try {
            return jsonObject.put(name, value);
        } catch (JSONException ignore) {
            return jsonObject;
        }
    }

    public static JSONObject putJSONObjectSafe(JSONObject jsonObject, String name, JSONObject value) {
        try {
            return jsonObject.put(name, value);
        } catch (JSONException ignore) {
            return jsonObject;
        }
    }

    public static JSONObject putLongSafe(JSONObject jsonObject, String name, long value) {
        try {
            return jsonObject.put(name, value);
        } catch (JSONException ignore) {
            return jsonObject;
        }
    }

    public static JSONObject putStringSafe(JSONObject jsonObject, String name, String value) {
        return putStringSafe(jsonObject, name, value, "");
    }

    public static JSONObject putStringSafe(
            JSONObject jsonObject, String name, String value, String whenNull) {
        try {
            // Replacing null with whenNull keeps the key present, since org.json's put with a null
            // value removes the key instead; the three-argument overload above passes "" as
            // whenNull.
            return jsonObject.put(name, value != null ? value : whenNull);
        } catch (JSONException ignore) {
            return jsonObject;
        }
    }
}
