// Stand-in for two premium-helper getters that decompiled as com.google.android.gms.internal.ads.zzggq:
// D(..) a string and E(..) a boolean, by name, from the premium helper's preferences (e.s.d.g_2) or
// configuration (e.s.d.v.b_2); anything else answers the default.
package com.google.android.gms.internal.ads;

public class zzggq {
    public static String D(Object source, String key, String defaultValue) {
        Object value = null;
        if (source instanceof e.s.d.g_2)
            value = ((e.s.d.g_2) source).getString(key, null);
        else if (source instanceof e.s.d.v.b_2)
            value = ((e.s.d.v.b_2) source).byName(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean E(Object source, String key, boolean defaultValue) {
        Object value = source instanceof e.s.d.v.b_2 ? ((e.s.d.v.b_2) source).byName(key) : null;
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
