/*
 * Opens the app's SQLite database and creates the playlist tables. In the same onCreate,
 * RecentHistoryStore and SongPlayCountStore add their own tables. Stores take the shared instance
 * from getInstance, call openDatabase before work and call closeDatabase in a finally block.
 * openCount lets overlapping users share one SQLiteDatabase handle.
 */
package app.jukebox.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.runtime.AppContext;

/**
 * The app's own SQLite store: its playlists ("playlist", "playlistM"), the recently played list
 * ("recenthistory") and the play counts ("songplaycount"). openDatabase and closeDatabase are
 * paired; the database is closed when the last user closes it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "jukebox.db";
    public static final int VERSION = 1;
    private static DatabaseHelper instance;

    public final Context appContext;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase.
     */
    private int openCount;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.appContext = context;
    }

    /** The helper of the running application object. */
    public static synchronized DatabaseHelper getInstance() {
        // A new helper is built when the application context differs from the one the cached
        // helper was made with.
        if (instance == null || instance.appContext != AppContext.instance) {
            instance = new DatabaseHelper(AppContext.instance);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist (_dum INTEGER PRIMARY KEY AUTOINCREMENT, _pName TEXT, _pMDID INTEGER, _pDM INTEGER, _pStatus INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS playlistM (_pID INTEGER NOT NULL, _sID INTEGER NOT NULL, _pos INTEGER NOT NULL)");
        RecentHistoryStore.getInstance().onCreate(db);
        SongPlayCountStore.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades rerun onCreate. Every statement uses IF NOT EXISTS, so existing tables and rows
        // are kept and only missing tables are added.
        onCreate(db);
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Each call must be matched by one closeDatabase. A handle that was closed elsewhere is
        // reopened here.
        openCount++;
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCount--;
        // Example: two stores open (count 2). The first closes (count 1, database stays open). The
        // second closes (count 0, database closed and the field cleared). Extra closes clamp the
        // count back to 0.
        if (openCount <= 0) {
            openCount = 0;
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }
}
