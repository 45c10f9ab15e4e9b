/*
 * Every switch is inert: isEnabled always returns false, and the mark and refresh methods have
 * empty bodies.
 */
package app.runtime;

/**
 * Ad switches. The app runs without ads, so the banner is never enabled and the app-open-ad marks
 * do nothing.
 */
public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }

    public static void markExternalLaunch() {
    }

    public static void markOpened() {
    }

    public static void onExternalActivityStarted() {
    }

    public static void refresh() {
    }
}
