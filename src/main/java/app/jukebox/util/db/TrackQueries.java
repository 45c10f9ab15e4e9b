/*
 * Builds the cursor for each generated list. TopTracks reads songplaycount highest first, capped
 * at TOP_TRACKS_LIMIT, and RecentSongs reads recenthistory newest first. The result suits
 * SongQueries.tracksFromCursor, which reads column 0.
 */
package app.jukebox.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the song ids of the generated playlists from the app's store, in list order.
 */
public class TrackQueries {
    public static final int TOP_TRACKS_LIMIT = 100;

    public enum Kind {
        RecentSongs,
        TopTracks
    }

    /** A cursor whose first column is the song id. */
    public static Cursor query(SQLiteDatabase db, Kind kind) {
        if (kind == Kind.TopTracks) {
            return db.query(SongPlayCountStore.TABLE, new String[]{"songid"}, null, null, null, null,
                    "playcount DESC", String.valueOf(TOP_TRACKS_LIMIT));
        }
        // No limit is given here, because RecentHistoryStore already trims the table to MAX_ITEMS.
        return db.query(RecentHistoryStore.TABLE, new String[]{"songid"}, null, null, null, null,
                "timeplayed DESC");
    }
}
