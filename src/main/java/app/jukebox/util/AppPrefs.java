/*
 * Gives static typed read and write access to a single ResumeStore held in prefs, which getPrefs
 * creates on first use and replaces when the application instance changes. Every getter falls back
 * to its supplied default, and every putter does nothing, when getPrefs yields null. The named
 * helpers built on top read sort orders that fall back to the MediaStore default sort orders,
 * animation toggles, a saved index, a first-run timestamp, a log day and a new-music notification
 * flag.
 */
package app.jukebox.util;

import android.provider.MediaStore;

import com.aldelia.jukebox.MusicApp;

import app.analytics.AnalyticsReporter;
import app.runtime.ResumeStore;

/**
 * This class is responsible for providing access to the app's stored preferences
 *
 */
public class AppPrefs {
    // Created lazily by getPrefs()
    public static ResumeStore prefs;

    /**
     * Fetches the store on every call rather than keeping it locally, so a store replaced by
     * getPrefs is picked up at once.
     */
    public static boolean getBoolean(String name, boolean defaultValue) {
        ResumeStore p = getPrefs();
        if (p != null) {
            return p.getBoolean(name, defaultValue);
        } 
        
        return defaultValue;
    }
    
    public static int getInt(String name, int defaultValue) {
        ResumeStore p = getPrefs();
        if (p != null) {
            return p.getInt(name, defaultValue);
        } 
        
        return defaultValue;
    }
    
    public static String getString(String name, String defaultValue) {
        ResumeStore p = getPrefs();
        if (p != null) {
            return p.getString(name, defaultValue);
        } 
        
        return defaultValue;
    }
    
    public static Long getLong(String name, long defaultValue) {
        ResumeStore p = getPrefs();
        if (p != null) {
            return p.getLong(name, defaultValue);
        } 

        return defaultValue;
    }
    
    public static void putString(String name, String value) {
        ResumeStore p = getPrefs();
        if (p != null) {
            p.putString(name, value);
        }
    }
    
    public static void putInt(String name, int value) {
        ResumeStore p = getPrefs();
        if (p != null) {
            p.putInt(name, value);
        }
    }
    
    public static void putBoolean(String name, boolean value) {
        ResumeStore p = getPrefs();
        if (p != null) {
            p.putBoolean(name, value);
        }
    }
    
    public static void putLong(String name, long value) {
        ResumeStore p = getPrefs();
        if (p != null) {
            p.putLong(name, value);
        }
    }    
    
    /**
     * Rebuilds the store when none exists yet, or when a non-null application instance differs
     * from the store's context; while the instance is null, an existing store is kept as is.
     */
    public static ResumeStore getPrefs() {
        MusicApp app = MusicApp.instance;

    	if (prefs == null || (app != null && prefs.context != app)) {
     		prefs = ResumeStore.getInstance(app);
    	}
        
        return prefs;
    }

    public static final String getSongSortOrder() {
        return AppPrefs.getString("song_sort_order", MediaStore.Audio.Media.
                DEFAULT_SORT_ORDER);
    }

    public static final String getAlbumSortOrder() {
        return AppPrefs.getString("album_sort_order", MediaStore.Audio.Albums.
                DEFAULT_SORT_ORDER);
    }

    public static final String getArtistSortOrder() {
        return AppPrefs.getString("artist_sort_order", MediaStore.Audio.Artists.
                DEFAULT_SORT_ORDER);
    }

    public static boolean isSystemAnimationsEnabled() {
        return AppPrefs.getBoolean("toggle_system_animations", true);
    }

    public static boolean isAnimationsEnabled() {
        return AppPrefs.getBoolean("toggle_animations", true);
    }

    public static boolean isAapSet () {
        return getBoolean("aap", false);
    }

    public static boolean isAabSet () {
        return getBoolean("aab", true);
    }

    /**
     * Paired with getSavedIndex, which reads -1 when nothing has been stored.
     */
    public static void setSavedIndex(int idx) { putInt("aaa", idx);}

    public static int getSavedIndex() { return getInt("aaa", -1);}

    // Returns the first-run time, storing the current time if none is stored yet.
    public static long getFirstRunTime() {
        // Worked case: on the first call the stored value is 0, so the current time is written and
        // the second read returns it; later calls find it non-zero and return it unchanged. If no
        // store is available, both reads give 0.
        long zeroTime = getLong("aal", 0);
        if (zeroTime == 0) {
            putLong("aal", System.currentTimeMillis());
        }

        return getLong("aal", zeroTime);
    }

    /**
     * Day of month of the last log file; 0 when none was written yet.
     */
    public static int getLastLogDay() { return getInt("ald", 0);}

    public static void setLastLogDay(int day) { putInt("ald", day);}

    public static void setClickCount(int count) { putInt("acc", count);}

    public static boolean isNewMusicNotifEnabled() {
        return getBoolean("aak", true);
    }

    public static void setNewMusicNotifEnabled(boolean enable) {
        // The analytics event is sent only when turning the notification off, and before the value
        // is saved.
        if (!enable)
            AnalyticsReporter.reportEvent("NewMusicNotifTurnedOff");
        putBoolean("aak",enable);
    }
}
