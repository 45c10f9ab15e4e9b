/*
 * Thin reads over the media store: the bulk loads forward to MediaHelpers, while the single-song
 * lookups share querySong, which runs one parameterized query with PROJECTION and builds a Song
 * from the first row. Every lookup closes its cursor and turns refused or empty queries into null.
 */
package app.library.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.aldelia.jukebox.MusicApp;

import app.library.album.Song;
import app.media.util.MediaHelpers;

import java.util.ArrayList;

/**
 * Reads songs from the media store: the whole library in the song sort order, or one song by id
 * or by file path.
 */
public class SongLoader {

    /**
     * Column order is fixed: querySong reads indexes 0, 7, 6, 1, 2, 3, 4, 5, in that order, into
     * the Song constructor, so reordering this array changes which value each argument receives.
     */
    public static final String[] PROJECTION = {"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id"};

    public static ArrayList<Song> loadAll() {
        return MediaHelpers.getAllSongs();
    }

    public static ArrayList<Long> getAllSongIds() {
        return MediaHelpers.getAllSongIds();
    }

    /**
     * Null when no music row has this id.
     */
    public static Song getSongForId(long id) {
        // Uses the application instance as context, unlike the path lookups, which take the
        // caller's.
        return querySong(MusicApp.instance, "_id=?", String.valueOf(id));
    }

    /**
     * Null when the file is not in the media index.
     */
    public static Song getSongFromPath(String path, Context context) {
        return querySong(context, "_data=?", path);
    }

    /**
     * Never null: a file not in the media index gives the placeholder song, whose id is -1.
     */
    public static Song getSongByPath(String path, Context context) {
        Song song = getSongFromPath(path, context);
        return song != null ? song : new Song();
    }

    public static Song querySong(Context context, String selection, String value) {
        Cursor cursor;
        try {
            // The value is bound as a selection argument to the ? in the selection, so a path with
            // quotes needs no escaping.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, new String[]{value}, null);
        } catch (SecurityException ex) {
            // A refused query also gives null, so a caller can't tell it apart from a missing row.
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return new Song(cursor.getLong(0), cursor.getLong(7), cursor.getLong(6), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
