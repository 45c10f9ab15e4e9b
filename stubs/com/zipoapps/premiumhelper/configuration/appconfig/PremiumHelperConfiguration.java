// Stand-in for the premium helper's (com.zipoapps) configuration and its builder `a` (obfuscated
// setters a..p). It keeps what the app sets: the main activity the splash opens, the layouts, the
// terms/privacy links and the config values.
package com.zipoapps.premiumhelper.configuration.appconfig;

import com.zipoapps.ads.config.AdManagerConfiguration;

import e.s.d.v.b_2;

public class PremiumHelperConfiguration {
    public final Class<?> mainActivityClass;
    public final b_2 config;
    public final AdManagerConfiguration adManagerConfiguration;
    public final int startLikeProLayout;
    public final int relaunchLayout;
    public final int relaunchOneTimeLayout;

    public PremiumHelperConfiguration(a builder) {
        mainActivityClass = builder.mainActivityClass;
        config = builder.config;
        adManagerConfiguration = builder.adManagerConfiguration;
        startLikeProLayout = builder.startLikeProLayout;
        relaunchLayout = builder.relaunchLayout;
        relaunchOneTimeLayout = builder.relaunchOneTimeLayout;
    }

    public static class a {
        public final boolean debug;
        public final b_2 config = new b_2();
        public Class<?> mainActivityClass;
        public AdManagerConfiguration adManagerConfiguration;
        public int startLikeProLayout, relaunchLayout, relaunchOneTimeLayout;

        public a(boolean debug) {
            this.debug = debug;
        }

        /** Ad units. */
        public a a(AdManagerConfiguration configuration) { adManagerConfiguration = configuration; return this; }

        public PremiumHelperConfiguration b() { return new PremiumHelperConfiguration(this); }

        /** Default subscription id. */
        public a c(String sku) { config.values.put("main_sku", sku); return this; }

        /** The activity the splash opens. */
        public a d(Class<?> mainActivity) { mainActivityClass = mainActivity; return this; }

        public a e(boolean value) { config.values.put("e", value); return this; }

        /** Privacy policy link. */
        public a f(String url) { config.put(b_2.r, url); return this; }

        /** Rate-us mode. */
        public a g(e.s.d.y.c.g_2.b_2 mode) { config.put(b_2.o, mode); return this; }

        public a h(int layout) { relaunchOneTimeLayout = layout; return this; }

        public a i(int layout) { relaunchLayout = layout; return this; }

        public <T> a j(b_2.a<T> key, T value) { config.put(key, value); return this; }

        public a k(long seconds) { config.values.put("k", seconds); return this; }

        public a l(long seconds, b_2.b_3 type) { config.values.put("l", seconds); return this; }

        public a m(boolean value) { config.values.put("m", value); return this; }

        public a n(boolean value) { config.values.put("n", value); return this; }

        public a o(int layout) { startLikeProLayout = layout; return this; }

        /** Terms and conditions link. */
        public a p(String url) { config.put(b_2.q, url); return this; }
    }
}
