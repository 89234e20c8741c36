package com.pridalio.android.util;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of a map or a list; nested maps and collections are converted as well.
 */
public class JsonWrapper {

    private final Object json;

    /**
     * Throws JSONException for a value JSON can't hold, such as a NaN number.
     */
    public JsonWrapper(Map<String, ?> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // wrap converts nested maps and collections before they are stored.
            object.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        json = object;
    }

    public JsonWrapper(List<?> list) throws JSONException {
        // The JSONArray constructor wraps each element the same way.
        json = new JSONArray(list);
    }

    /**
     * Null when this wraps a list.
     */
    public JSONObject getJsonObject() {
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    @Override
    public String toString() {
        // Compact JSON text of the map or list.
        return json.toString();
    }
}
