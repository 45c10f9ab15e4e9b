/*
 * Every getter reads the "config" store afresh, so a code saved by applyLanguage is seen by the
 * next getLocale or localizeConfig call. getPrefs uses the app-wide context, while getLocale uses
 * the context it is given.
 */
package app.jukebox.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.runtime.AppContext;
import app.runtime.ReceiverUtils;
import app.runtime.ResumeStore;

/**
 * The chosen language and theme id (stored in the "config" prefs) and the display form of media
 * names.
 */
public class ConfigUtils {
    /**
     * Volatile so that other threads see a write at once; it mirrors the last value stored under
     * "pos".
     */
    public static volatile int folderBackState;

    public static ResumeStore getPrefs() {
        return ResumeStore.getInstance(AppContext.context, "config");
    }

    public static String getCurrentThemeId() {
        return getPrefs().getString("theme", null);
    }

    /**
     * The stored language, or null when the user chose none.
     */
    public static Locale getLocale(Context context) {
        String code = ResumeStore.getInstance(context, "config").getString("language", "");
        if (code.length() == 0)
            return null;
        // A code that findLanguageIndex cannot place gives a negative index, and the result is
        // null as if no language were stored.
        int index = LanguageOption.findLanguageIndex(code, "");
        return index >= 0 ? LanguageOption.LANGUAGES[index].toLocale() : null;
    }

    /**
     * The stored language; without one, the entry for the device language, else the first entry.
     */
    public static LanguageOption getSavedLanguage(Context context) {
        // The result is always an entry of LANGUAGES. For example, with nothing stored and a
        // device locale of fr_CA, "fr" and "CA" are looked up; if no entry matches, LANGUAGES[0]
        // is returned.
        Locale locale = getLocale(context);
        if (locale == null)
            locale = Locale.getDefault();
        int index = LanguageOption.findLanguageIndex(locale.getLanguage(), locale.getCountry());
        return LanguageOption.LANGUAGES[index >= 0 ? index : 0];
    }

    public static void applyLanguage(LanguageOption option) {
        // Only stores the code; nothing here reapplies a configuration.
        getPrefs().putString("language", option.code);
    }

    /**
     * A copy of configuration in the stored language; configuration itself when none is stored.
     */
    public static Configuration localizeConfig(Context context, Configuration configuration) {
        Locale locale = getLocale(context);
        if (locale == null)
            return configuration;
        // Copies the configuration first, so the one passed in keeps its locale.
        Configuration localized = new Configuration(configuration);
        ReceiverUtils.setLocale(localized, locale);
        return localized;
    }

    /**
     * The folder-back state, stored as "pos", which MainActivity.onBackPressed reads: 1 hands back
     * to the folder browser (one folder up), anything else takes the exit path.
     */
    public static void setFolderBackState(int state) {
        folderBackState = state;
        // Stored as text, so state 1 is written as "1".
        AppPrefs.putString("pos", String.valueOf(state));
    }

    /**
     * The media store's "<unknown>" (or no name) reads as the localized unknown name.
     */
    public static String formatName(String name) {
        // Only the exact text "<unknown>" is replaced; "Unknown" or "<Unknown>" are returned
        // unchanged.
        if (name == null || name.length() == 0 || "<unknown>".equals(name))
            return AppContext.resourceString(android.R.string.unknownName);
        return name;
    }
}
