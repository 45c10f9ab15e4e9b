/*
 * Static helpers over the media store, each getting the content resolver from AppContext.instance
 * at call time. A negative media id means a playlist has no media store copy, and rename, delete,
 * add, remove and move return early for it. Errors are logged through AppLog and swallowed,
 * turning into -1, null or false. Two static slots hold work waiting on the user: pendingRequest,
 * and pendingDelete, which pendingDelete(long) fills and retryDelete clears.
 */
package app.playlist.ops;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * Media store queries, and the media store copy of the app's playlists.
 */
public class MediaQuery {
    /** A delete waiting for the user's answer (request codes 2200 and 2201). */
    public static PlaylistDeleteRequest pendingRequest;
    /** A playlist delete waiting for storage access (request code 2202). */
    public static PlaylistPendingDelete pendingDelete;

    public interface PlaylistDeleteCallback {
        void onDeleted(boolean success);
    }

    /**
     * Either a single uri with a selection or a list of uris, depending on the constructor; the
     * fields of the other form stay null.
     */
    public static final class PlaylistDeleteRequest {
        public final Activity activity;
        public final Uri uri;
        public final String selection;
        public final List<Uri> uris;
        public final PlaylistDeleteCallback callback;

        public PlaylistDeleteRequest(Activity activity, Uri uri, String selection, PlaylistDeleteCallback callback) {
            this.activity = activity;
            this.uri = uri;
            this.selection = selection;
            this.uris = null;
            this.callback = callback;
        }

        public PlaylistDeleteRequest(Activity activity, List<Uri> uris, PlaylistDeleteCallback callback) {
            this.activity = activity;
            this.uri = null;
            this.selection = null;
            this.uris = uris;
            this.callback = callback;
        }
    }

    /**
     * kind is fixed at construction, while playlistId and callback are filled in afterwards;
     * pendingDelete(long) sets only playlistId.
     */
    public static final class PlaylistPendingDelete {
        public final int kind;
        public long playlistId;
        public PlaylistDeleteCallback callback;

        public PlaylistPendingDelete(int kind) {
            this.kind = kind;
        }
    }

    private static ContentResolver resolver() {
        return AppContext.instance.getContentResolver();
    }

    /** A query on the app's content resolver; null when the media store refuses it. */
    public static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only SecurityException is caught; other exceptions reach the caller. A returned cursor
        // belongs to the caller, who must close it.
        try {
            return resolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            AppLog.logError(e);
            return null;
        }
    }

    /** Creates the media store playlist; its id, or -1 when the media store has none. */
    public static long createPlaylist(String name) {
        try {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.Playlists.NAME, name);
            Uri uri = resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
            // parseId reads the last path segment, so a returned uri ending in /17 gives 17.
            return uri != null ? ContentUris.parseId(uri) : -1L;
        } catch (Exception e) {
            AppLog.logError(e);
            return -1L;
        }
    }

    public static void renamePlaylist(long mediaId, String name) {
        if (mediaId < 0) {
            return;
        }
        try {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.Playlists.NAME, name);
            // The id is appended to the playlists uri, for 17 giving .../playlists/17, so the null
            // selection touches only that row.
            resolver().update(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mediaId),
                    values, null, null);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /** Deletes the media store playlist and reports the result to the callback. */
    public static void deletePlaylist(Activity activity, long mediaId, boolean useRequest, PlaylistDeleteCallback callback) {
        // Runs the task's execute directly on the calling thread, unlike retryDelete, which queues
        // the same task type in the background.
        new PlaylistDeleteTask(activity, useRequest, mediaId, callback).execute();
    }

    /** Drops the media store copy of a playlist. */
    public static void deleteStorePlaylist(long mediaId) {
        if (mediaId < 0) {
            return;
        }
        try {
            resolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mediaId),
                    null, null);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /** Asks again for a delete that waited for storage access. */
    public static void retryDelete(Activity activity, PlaylistPendingDelete delete) {
        // The slot is cleared before queuing, so AccessResultHandler finds nothing pending for a
        // later result.
        pendingDelete = null;
        // The retry always passes false for useRequest, with the saved id and callback.
        JobRunner.runInBackground(new PlaylistDeleteTask(activity, false, delete.playlistId, delete.callback));
    }

    /** Records a delete of a playlist made before the store was ready. */
    public static void pendingDelete(long playlistId) {
        // Kind 1 is stored as is; a new call replaces any earlier pending delete, since there is
        // only one slot.
        PlaylistPendingDelete delete = new PlaylistPendingDelete(1);
        delete.playlistId = playlistId;
        pendingDelete = delete;
    }

    /** Appends the songs to the media store playlist. */
    public static void addTracks(long mediaId, List<Long> songIds) {
        if (mediaId < 0) {
            return;
        }
        try {
            Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId);
            // New members go after the current highest PLAY_ORDER: the query sorts descending, so
            // its first row holds the highest. With a highest order of 4 and three songs, the new
            // orders are 5, 6 and 7; an empty playlist starts at 0.
            int base = 0;
            Cursor cursor = resolver().query(members, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                    null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        base = cursor.getInt(0) + 1;
                    }
                } finally {
                    cursor.close();
                }
            }
            // One row per song in list order, all inserted by a single bulkInsert call; an empty
            // list gives an empty array.
            ContentValues[] rows = new ContentValues[songIds.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new ContentValues(2);
                rows[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds.get(i));
                rows[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i);
            }
            resolver().bulkInsert(members, rows);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /** Removes the songs from the media store playlist. */
    public static void deleteTracks(List<Long> songIds, long mediaId) {
        // An empty list returns early, so no delete runs without ids.
        if (mediaId < 0 || songIds.isEmpty()) {
            return;
        }
        try {
            StringBuilder where = new StringBuilder(MediaStore.Audio.Playlists.Members.AUDIO_ID + " IN (");
            String[] args = new String[songIds.size()];
            // One placeholder per id: for ids 3 and 9 the selection is "audio_id IN (?,?)" with
            // arguments "3" and "9".
            for (int i = 0; i < args.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(songIds.get(i));
            }
            where.append(")");
            resolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId),
                    where.toString(), args);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void moveItem(long mediaId, long playlistId, int from, long itemId, int to) {
        if (mediaId < 0) {
            return;
        }
        try {
            // The MediaStore helper works on play positions within the playlist with this media
            // id.
            MediaStore.Audio.Playlists.Members.moveItem(resolver(), mediaId, from, to);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /** Whether the media store playlist holds the song. */
    public static boolean lookupTrack(long mediaId, long songId) {
        // Matches the song's audio id among this playlist's members; a refused query reads as
        // false, the same as not found.
        Cursor cursor = query(MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID},
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(songId)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The media store uri of the audio file at path, or null. */
    public static Uri getUriForPath(String path) {
        // Exact match on the _data column; only the first match's id is used, for id 42 giving
        // EXTERNAL_CONTENT_URI/42.
        Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data = ?",
                new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Makes the song the default ringtone; returns its uri, or null when the song is gone. The
     * flag is not read. Throws when the app may not write the system settings.
     */
    public static String setRingtone(Activity activity, boolean flag, long songId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
        // Querying the song's own row uri checks that it still exists before the system setting is
        // changed; the cursor is closed before that change.
        Cursor cursor = query(uri, new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
        } finally {
            cursor.close();
        }
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        // The returned string is the row uri built above, the same value given to RingtoneManager.
        return uri.toString();
    }
}
