// Stand-in for the premium helper's (obfuscated e.s.d.v.b_2) remote configuration: its keys and
// the values the app's builder set. Nothing is fetched.
package e.s.d.v;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** A configuration key with its default value. */
    public static final class a<T> {
        public final String name;
        public final T defaultValue;

        public a(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }

    public enum b_3 {
        GLOBAL, SESSION
    }

    public static final a<e.s.d.y.a.a.a_2> p_3 = new a<>("rate_us_type", e.s.d.y.a.a.a_2.IN_APP_REVIEW);
    public static final a<e.s.d.y.c.g_2.b_2> o = new a<>("rate_us_mode", e.s.d.y.c.g_2.b_2.VALIDATE_INTENT);
    public static final a<Boolean> u = new a<>("rate_us_enabled", true);
    public static final a<Boolean> D = new a<>("D", false);
    public static final a<Boolean> F = new a<>("F", false);
    public static final a<Boolean> G = new a<>("G", false);
    public static final a<Boolean> s = new a<>("s", false);
    public static final a<String> q = new a<>("terms_url", "");
    public static final a<String> r = new a<>("privacy_url", "");

    public final Map<String, Object> values = new HashMap<>();

    public <T> void put(a<T> key, T value) {
        values.put(key.name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(a<T> key) {
        Object value = values.get(key.name);
        return value != null ? (T) value : key.defaultValue;
    }

    public <T> T g(a<T> key) {
        return get(key);
    }

    public <T extends Enum<T>> T f(a<T> key) {
        return get(key);
    }

    /** A value by its key name, as e.s.d.h_2 and zzggq read it. */
    public Object byName(String name) {
        return values.get(name);
    }
}
