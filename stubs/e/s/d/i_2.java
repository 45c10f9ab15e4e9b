// Stand-in for the premium helper (obfuscated e.s.d.i_2, the PremiumHelper singleton). It shows no
// ads and sells nothing: h(..) keeps the configuration, o is the rate dialog, m the exit check (exit
// is always allowed), l(..) (interstitial) shows nothing, j_3 the configuration values.
package e.s.d;

import android.app.Activity;
import android.app.Application;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import e.s.d.v.b_2;

public class i_2 {
    public static Application application;
    public static PremiumHelperConfiguration configuration;
    public static i_2 instance;

    public final b_2 j_3;
    public final g_2 preferences;
    public final e.s.d.y.c.g_2 o;
    public final ExitCheck m = new ExitCheck();

    public i_2(Application application, PremiumHelperConfiguration configuration) {
        j_3 = configuration != null ? configuration.config : new b_2();
        preferences = new g_2(application);
        o = new e.s.d.y.c.g_2(j_3, preferences);
    }

    public static void h(Application app, PremiumHelperConfiguration config) {
        application = app;
        configuration = config;
        instance = null;
    }

    public static class a_4 {
        public static synchronized i_2 a() {
            if (instance == null) {
                if (application == null)
                    throw new IllegalStateException("PremiumHelper is not initialized");
                instance = new i_2(application, configuration);
            }
            return instance;
        }
    }

    /** Interstitial: none is shown. */
    public void l(Activity activity, Object callback, boolean a, boolean b) {
    }

    public static class ExitCheck {
        /** True: the activity may close (no exit ad to show). */
        public boolean f(Activity activity) {
            return true;
        }
    }
}
