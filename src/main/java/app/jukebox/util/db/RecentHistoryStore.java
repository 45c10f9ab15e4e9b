/*
 * Keeps the recently played list in a table inside DatabaseHelper's database.
 * DatabaseHelper.onCreate calls onCreate here, addSongId upserts a row and trims the table, and
 * removeTrack deletes one row. Each write opens the shared database and closes it in finally, so
 * the open count stays balanced even when a statement throws.
 */
package app.jukebox.util.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Table "recenthistory": the songs played, newest first, each once.
 */
public class RecentHistoryStore {
    public static final String TABLE = "recenthistory";
    public static final int MAX_ITEMS = 100;
    private static RecentHistoryStore instance;

    public static synchronized RecentHistoryStore getInstance() {
        if (instance == null) {
            instance = new RecentHistoryStore();
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase db) {
        // songid is the primary key, so each song appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS recenthistory (songid INTEGER PRIMARY KEY, timeplayed INTEGER NOT NULL)");
    }

    /** Records that the song started playing now, keeping the newest MAX_ITEMS songs. */
    public void addSongId(long songId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues(2);
            values.put("songid", songId);
            values.put("timeplayed", System.currentTimeMillis());
            // CONFLICT_REPLACE overwrites an existing row for the song, so a replay moves it to
            // the top with a new time instead of adding a duplicate.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Trims to the newest MAX_ITEMS rows. With 101 rows, the oldest by timeplayed falls
            // outside the LIMIT 100 subquery and is deleted.
            db.execSQL("DELETE FROM recenthistory WHERE songid NOT IN (SELECT songid FROM recenthistory ORDER BY timeplayed DESC LIMIT ?)",
                    new Object[]{MAX_ITEMS});
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }

    /** Forgets a song (deleted from the media store). */
    public void removeTrack(long songId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        try {
            db.delete(TABLE, "songid = ?", new String[]{String.valueOf(songId)});
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
        }
    }
}
