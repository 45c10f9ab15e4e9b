/*
 * Keeps one wrapper per preferences file name, opened in private mode, in the static stores map,
 * and every getInstance overload ends in the synchronized three-argument form, which defaults to
 * AppContext.context and the name "prefs". Typed reads go straight to SharedPreferences. Each put
 * and remove updates the in-memory entries map under the instance lock before applying the same
 * edit. getPosition and savePosition sit on top of getInt and putInt with a key prefix.
 */
package app.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file. entries mirrors the stored values and is kept in step with every
 * put and remove.
 */
public class ResumeStore {
    /**
     * Keyed by file name only, so callers passing different contexts but the same name share one
     * entry. It is read and written inside the class-locked getInstance(Context, String).
     */
    public static final Map<String, ResumeStore> stores = new HashMap<>();
    public final Context context;
    public final SharedPreferences preferences;
    public final HashMap<String, Object> entries;

    public ResumeStore(Context context, String name) {
        this.context = context;
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Seeded from a copy of getAll() taken at construction, so later edits reach it only
        // through this instance's put and remove methods.
        entries = new HashMap<>(preferences.getAll());
    }

    public static ResumeStore getInstance() {
        return getInstance(AppContext.context);
    }

    public static ResumeStore getInstance(Context context) {
        return getInstance(context, "prefs");
    }

    public static synchronized ResumeStore getInstance(Context context, String name) {
        // Uses the context itself when it has no application context. The reference comparison
        // with the cached store's context then decides whether the cached wrapper is reused.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ResumeStore store = stores.get(name);
        // A new application (a new process or test) opens the file again.
        if (store == null || store.context != app) {
            store = new ResumeStore(app, name);
            stores.put(name, store);
        }
        return store;
    }

    public static ResumeStore open(Context context, String name) {
        return getInstance(context, name);
    }

    /**
     * Reads use preferences rather than entries, so entries plays no part in what the getters
     * return.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Synchronized on the instance so that, for concurrent writers, the entries update and its
     * preference edit happen together.
     */
    public synchronized void putString(String key, String value) {
        entries.put(key, value);
        // apply() updates SharedPreferences in memory at once and writes to disk asynchronously,
        // so a following getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public synchronized void putInt(String key, int value) {
        entries.put(key, value);
        preferences.edit().putInt(key, value).apply();
    }

    public synchronized void putLong(String key, long value) {
        entries.put(key, value);
        preferences.edit().putLong(key, value).apply();
    }

    public synchronized void putBoolean(String key, boolean value) {
        entries.put(key, value);
        preferences.edit().putBoolean(key, value).apply();
    }

    public synchronized void remove(String key) {
        entries.remove(key);
        preferences.edit().remove(key).apply();
    }

    /**
     * The saved list position for key, or defaultValue.
     */
    public int getPosition(String key, int defaultValue) {
        // For example, key "albums" is stored as "pos_albums", which keeps it apart from a plain
        // "albums" entry written with putInt.
        return getInt("pos_" + key, defaultValue);
    }

    public void savePosition(String key, int position) {
        putInt("pos_" + key, position);
    }
}
