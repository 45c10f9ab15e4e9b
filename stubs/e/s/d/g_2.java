// Stand-in for the premium helper's (obfuscated e.s.d.g_2) preferences, a SharedPreferences file of
// its own.
package e.s.d;

import android.content.Context;
import android.content.SharedPreferences;

public class g_2 {
    public final SharedPreferences preferences;

    public g_2(Context context) {
        preferences = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
