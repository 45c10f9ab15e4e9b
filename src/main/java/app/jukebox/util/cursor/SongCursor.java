/*
 * Wraps a media store query for all music rows that have a title, sorted by the user's song sort
 * preference. It falls back to an empty cursor with the same columns, so it is always usable.
 */
package app.jukebox.util.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.aldelia.jukebox.MusicApp;

import app.jukebox.util.AppPrefs;

/**
 * Every music row of the media store in the song sort order, with the columns
 * (_id, title, artist, album_id, album, duration, track, artist_id). Without storage access it is
 * empty.
 */
public class SongCursor extends CursorWrapper {

    /**
     * These columns are also the schema of the fallback MatrixCursor, so both branches of query
     * expose the same columns in the same order.
     */
    public static final String[] COLUMNS = {"_id", "title", "artist", "album_id", "album", "duration", "track", "artist_id"};

    public SongCursor() {
        super(query());
    }

    public static Cursor query() {
        Cursor cursor = null;
        try {
            // The selection leaves out non-music and untitled rows. The sort clause comes from
            // AppPrefs, so row order follows the chosen song sort.
            cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    COLUMNS, "is_music=1 AND title != ''", null, AppPrefs.getSongSortOrder());
        } catch (SecurityException ignored) {
        }
        // Without storage permission, query throws or yields null. In both cases an empty
        // MatrixCursor is wrapped, so callers never get null.
        return cursor != null ? cursor : new MatrixCursor(COLUMNS);
    }
}
