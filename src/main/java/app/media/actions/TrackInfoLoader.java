/*
 * Reads a song's display metadata from MediaStore at construction. It loads all genre ids and
 * names, checks each genre's member list for the song, then queries the song Uri for title and
 * artist. Only title and artist are kept in fields. Any exception during loading is swallowed, so
 * callers may see the defaults or a partly filled object.
 */
package app.media.actions;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Iterator;

public class TrackInfoLoader {
    public Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public Activity activity = null;
    public String artist = "";
    public String title = "";
    public final Uri songUri;

    public TrackInfoLoader(Activity owner, Uri uri, String text) {
        activity = owner;
        songUri = uri;
        try {
            loadTrackInfo();
        } catch (Exception e) {
            // Metadata that cannot be read keeps its default values.
        }
    }

    public final void loadTrackInfo() {
        HashMap<String, String> genreNames = new HashMap<>();
        Cursor cursor = activity.getContentResolver().query(genresUri, new String[]{"_id", "name"}, null, null, null);
        try {
            // A null cursor from the genres query throws here, and the constructor's catch absorbs
            // it.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                genreNames.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        // Stops at the first genre that lists this song as a member.
        Iterator it = genreNames.keySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String genreId = (String) it.next();
            // The song id for the member check is the last path segment of songUri, escaped as an
            // SQL literal; for example, .../audio/media/42 gives _id = '42'.
            cursor = activity.getContentResolver().query(Uri.parse(genresUri.toString() + "/" + genreId + "/members"), new String[]{"_data"}, "_id = " + DatabaseUtils.sqlEscapeString(songUri.getLastPathSegment()), null, null);
            try {
                if (cursor.getCount() != 0) {
                    String genreName = (String) genreNames.get(genreId);
                    break;
                }
            } finally {
                cursor.close();
            }
        }
        String songTitle;
        Integer year;
        cursor = activity.getContentResolver().query(songUri, new String[]{"_id", "title", "artist", "album", "year"}, null, null, null);
        try {
            // An empty result sets the title to Unknown and the artist to empty, then returns
            // early; the finally block still closes the cursor.
            if (cursor.getCount() == 0) {
                title = "Unknown";
                artist = "";
                return;
            }
            if (cursor.moveToFirst()) {
                songTitle = readNonEmptyString(cursor, "title");
                title = songTitle;
                // readNonEmptyString turns empty text into null, so both a missing title and a
                // blank one fall back to Unknown. The artist gets no fallback and can end up null.
                if (songTitle == null || songTitle.length() == 0) {
                    title = "Unknown";
                }
                artist = readNonEmptyString(cursor, "artist");
                readNonEmptyString(cursor, "album");
                year = cursor.getInt(cursor.getColumnIndexOrThrow("year"));
                if (year != null) {
                    year.intValue();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the column's string, or null when that string is null or empty.
     * getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
     * projection.
     */
    public final String readNonEmptyString(Cursor cursor, String columnName) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        return (value != null && value.length() > 0) ? value : null;
    }
}
