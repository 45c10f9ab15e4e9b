/*
 * Values are kept as org.json parsed them, so nested objects and arrays stay org.json types. Key
 * order is insertion order, and the copy constructor keeps it.
 */
package app.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A flat JSON object kept as an ordered map; parsing and printing go through org.json.
 */
public class JsonObject {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public JsonObject() {
    }

    public JsonObject(JsonObject jsonObject) {
        // A shallow copy: both objects share any nested values.
        values.putAll(jsonObject.values);
    }

    /**
     * Throws JSONException when json is not a JSON object; keys go in the order JSONObject.keys
     * yields them.
     */
    public JsonObject(String json) throws JSONException {
        JSONObject parsed = new JSONObject(json);
        Iterator<String> keys = parsed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, parsed.get(key));
        }
    }

    /**
     * A missing key gives null; any other value gives its text.
     */
    public String getString(String key) {
        Object value = values.get(key);
        // A JSON null is stored as JSONObject.NULL, so it reads as the text "null", not as null.
        return value == null ? null : value.toString();
    }

    /**
     * true for Boolean.TRUE or the text "true", false otherwise.
     */
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // parseBoolean ignores case, so "TRUE" gives true, while "yes" or the number 1 give false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
