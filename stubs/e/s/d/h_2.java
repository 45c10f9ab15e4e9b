// Stand-in for the premium helper's (obfuscated e.s.d.h_2) static shortcuts: a() the
// configuration, b() the premium state, c() "skip the next app-open ad" (nothing to skip here).
// The premium state is false; only a test's own call to setPremium changes it.
package e.s.d;

import e.s.d.v.b_2;

public class h_2 {
    public static volatile boolean premium = false;

    public static b_2 a() {
        return i_2.a_4.a().j_3;
    }

    public static boolean b() {
        return premium;
    }

    public static void c() {
    }

    /** For tests only. */
    public static void setPremium(boolean value) {
        premium = value;
    }
}
