/*
 * Settings object layered on a JSON map, with typed getters and setters over single-letter keys
 * and fixed defaults when a key is absent.
 */
package app.sync.settings;

import android.graphics.Color;

import app.runtime.AppLog;

import app.json.JsonObject;

import org.json.JSONException;

public class SettingsMap
extends JsonObject {
    /**
     * Returns 9 when the key is absent and 0 when it maps to null; any non-Integer value is parsed
     * from its string form, so "12" gives 12 and a non-numeric string throws
     * NumberFormatException.
     */
    public int getSpacing() {
        if (this.values.containsKey("h")) {
            Object value = this.values.get("h");
            if (value instanceof Integer) {
                return (Integer)value;
            }
            if (value == null) {
                return 0;
            }
            return Integer.valueOf(value.toString());
        }
        return 9;
    }

    public boolean isGrouped() {
        if (this.values.containsKey("g")) {
            // An absent key gives false; a present one is converted by the inherited getBoolean.
            return this.getBoolean("g");
        }
        return false;
    }

    public void setDark(boolean dark) {
        this.values.put("d", Boolean.valueOf(dark));
    }

    public void setName(String name) {
        this.values.put("n", name);
    }

    public void setVersion(int version) {
        this.values.put("v", Integer.valueOf(version));
    }

    /**
     * A missing, empty or unparsable value falls back to Color.BLACK, which is opaque black
     * (0xFF000000). Parse failures are logged, not thrown.
     */
    public final int getColor(String key) {
        if (this.values.containsKey(key)) {
            String value = this.getString(key);
            if (value != null && value.length() > 0) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; for
                    // example "#FF0000" gives opaque red.
                    return Color.parseColor(value);
                }
                catch (Exception exception) {
                    AppLog.logWarning("Unable to parse color = " + value);
                    AppLog.logError(exception);
                }
            }
        }
        return Color.BLACK;
    }

    public SettingsMap() {
    }

    public SettingsMap(JsonObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public SettingsMap(String json) throws JSONException {
        super(json);
    }
}
