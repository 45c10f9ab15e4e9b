/*
 * JUnit rule for tests that pick a dark theme, following the class comment: before each test it
 * empties AppCompatDelegate's static registry of activity delegates through reflection, and after
 * each test it sets MODE_NIGHT_NO and drains the main looper so the resulting recreations run.
 * useTheme saves a built-in theme chosen by id.
 */
package com.aldelia.jukebox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Collection;

import app.jukebox.util.ThemeHelper;

/**
 * For tests that pick a dark theme. Screens of earlier tests stay registered with AppCompat, and a
 * night-mode change recreates every registered screen: they are forgotten before the test, and the
 * light mode comes back after it while its looper still runs.
 */
public class NightModeRule extends ExternalResource {
    @Override
    protected void before() throws Exception {
        // sActivityDelegates is a private static field, so it is opened with setAccessible and
        // read with a null instance.
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
    }

    @Override
    protected void after() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The idle runs recreation messages from the mode change now, before the test's looper is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the built-in theme with the id, as the themes screen does. */
    public static void useTheme(String id) {
        // Every theme whose id matches is saved; an id that matches none saves nothing.
        for (ThemeHelper.ThemeItem item : ThemeHelper.getThemes())
            if (id.equals(item.getThemeId())) ThemeHelper.saveTheme(item);
    }
}
