/*
 * Resolves song ids into Song objects by querying the media store, and searches media store
 * titles. tracksFromCursor collects the ids, runs one IN query for all of them and puts the
 * results back in the id order. readSongs is the shared row reader for both paths and closes the
 * cursor it is given.
 */
package app.jukebox.util.db;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

import app.library.album.Song;
import app.runtime.AppContext;

/**
 * Turns song ids into songs of the media store, and searches songs by title.
 */
public class SongQueries {
    /**
     * The order must match readSongs, which passes each column by index to the Song constructor.
     */
    private static final String[] COLUMNS = {"_id", "album_id", "artist_id", "title", "artist", "album", "duration", "track"};

    /**
     * Reads the song ids from the first column, closes the cursor and returns the songs in the
     * cursor's order; ids no longer in the media store are left out.
     */
    public static ArrayList<Song> tracksFromCursor(Cursor cursor) {
        ArrayList<Long> ids = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<Song> songs = new ArrayList<>();
        // With no ids, the media store is not queried at all.
        if (ids.isEmpty()) {
            return songs;
        }
        // One placeholder per id: for ids [7, 3] the selection is _id IN (?,?) with args ["7",
        // "3"].
        StringBuilder selection = new StringBuilder("_id IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        selection.append(")");
        // The IN query returns rows in media store order. The results are therefore indexed by id
        // and walked in the cursor's id order: for ids [7, 3], song 7 comes first, and an id with
        // no matching row is skipped.
        HashMap<Long, Song> byId = new HashMap<>();
        Cursor songCursor = AppContext.instance.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection.toString(), args, null);
        for (Song song : readSongs(songCursor)) {
            byId.put(song.id, song);
        }
        for (Long id : ids) {
            Song song = byId.get(id);
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    /** Music whose title contains the text. */
    public static ArrayList<Song> searchTracks(String text) {
        // Substring match with % on both sides, sorted by title_key, limited to music rows with a
        // non-empty title.
        Cursor cursor = AppContext.instance.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                "is_music=1 AND title != '' AND title LIKE ?", new String[]{"%" + text + "%"}, "title_key");
        return readSongs(cursor);
    }

    private static ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // A null cursor yields an empty list.
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7)));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
