/*
 * Stores per-song play counts in a table created from DatabaseHelper.onCreate. TrackQueries reads
 * this table for the top tracks list, ordered by playcount. Every write opens and closes the
 * shared database in a matched pair.
 */
package app.jukebox.util.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table "songplaycount": how many times each song started playing.
 */
public class SongPlayCountStore {
    public static final String TABLE = "songplaycount";
    private static SongPlayCountStore instance;

    public static synchronized SongPlayCountStore getInstance() {
        if (instance == null) {
            instance = new SongPlayCountStore();
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS songplaycount (songid INTEGER PRIMARY KEY, playcount INTEGER NOT NULL)");
    }

    /** Adds one play to the song's count. */
    public void bumpSongCount(long songId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            // The two statements form an upsert. The insert adds a zero row only for a new song,
            // then the update adds one, so a first play ends at 1 and a fifth play at 5.
            db.execSQL("INSERT OR IGNORE INTO songplaycount (songid, playcount) VALUES (?, 0)", new Object[]{songId});
            db.execSQL("UPDATE songplaycount SET playcount = playcount + 1 WHERE songid = ?", new Object[]{songId});
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    /** Forgets a song (deleted from the media store). */
    public void removeTrack(long songId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            // Removing the row also drops the song from the top tracks list.
            db.delete(TABLE, "songid = ?", new String[]{String.valueOf(songId)});
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }
}
