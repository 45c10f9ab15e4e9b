/*
 * Keeps the app's own playlists in SQLite and mirrors member changes to their media store copies.
 * Reads and member edits go through the one static ReentrantLock; because it is reentrant, the
 * edit methods can call getPlaylistEntries while already holding it. Each edit first rewrites or
 * extends the "playlistM" rows and releases the lock. It then looks up the playlist row and sends
 * the media store change, directly or as a JobRunner task, and broadcasts ACTION_PLAYLISTS_UPDATED
 * when asked. Loading the class opens the store through the static initializer.
 */
package app.playlist.ops;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.jukebox.util.db.DatabaseHelper;
import app.runtime.AppContext;
import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * The app's own playlists: table "playlist" (_dum id, _pName, _pMDID media store id, _pDM date,
 * _pStatus 0 = shown, 1 = deleted but still in the media store) and table "playlistM" (_pID
 * playlist id, _sID song id, _pos position). Playlist -4 holds the favorites. Each stored playlist
 * has a copy in the media store (MediaQuery).
 */
public class PlaylistDatabase {
    public static final String ACTION_PLAYLISTS_UPDATED = "OUR_PLAYLISTS_UPDATED";
    public static final ReentrantLock lock = new ReentrantLock();
    public static SQLiteDatabase database;
    public static boolean initialized;
    public static boolean useDatabase;
    public static boolean ready;
    /**
     * When set, the next refreshPlaylists call clears it and broadcasts even if notify was false.
     */
    public static boolean dirty;

    static {
        // Runs at class load with notify and force off, so it opens the store but, with dirty
        // still false, sends no broadcast.
        refreshPlaylists(false, false);
    }

    /**
     * Opens the store once, then sends the change broadcast when notify is set; force or a set
     * dirty flag also rereads the playlists.
     */
    public static void refreshPlaylists(boolean notify, boolean force) {
        lock.lock();
        try {
            if (database == null || !database.isOpen()) {
                database = DatabaseHelper.getInstance().openDatabase();
                initialized = true;
                useDatabase = true;
                ready = true;
            }
            if (dirty || force) {
                dirty = false;
                notify = true;
            }
        } catch (Exception e) {
            AppLog.logError(e);
        } finally {
            lock.unlock();
        }
        if (notify) {
            notifyChanged();
        }
    }

    /** The stored playlists that are shown (state 0), oldest first. */
    public static ArrayList<Playlist> getPlaylists(boolean shownOnly) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        lock.lock();
        try {
            Cursor cursor = database.query("playlist", new String[]{"_dum", "_pName", "_pMDID", "_pDM", "_pStatus"},
                    shownOnly ? "_pStatus = ?" : null, shownOnly ? new String[]{"0"} : null, null, null, "_dum");
            try {
                while (cursor.moveToNext()) {
                    playlists.add(readPlaylist(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
        return playlists;
    }

    public static Playlist getPlaylist(long playlistId) {
        lock.lock();
        try {
            Cursor cursor = database.query("playlist", new String[]{"_dum", "_pName", "_pMDID", "_pDM", "_pStatus"},
                    "_dum = ?", new String[]{String.valueOf(playlistId)}, null, null, null);
            try {
                return cursor.moveToFirst() ? readPlaylist(cursor) : null;
            } finally {
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Column indexes follow the projection shared by getPlaylists and getPlaylist, so both must
     * keep the same column order.
     */
    private static Playlist readPlaylist(Cursor cursor) {
        Playlist playlist = new Playlist(cursor.getLong(0), cursor.getString(1));
        playlist.mediaId = cursor.getLong(2);
        playlist.revision = cursor.getLong(3);
        playlist.state = cursor.getInt(4);
        return playlist;
    }

    /** The playlist's songs in their order. */
    public static ArrayList<PlaylistEntry> getPlaylistEntries(long playlistId) {
        ArrayList<PlaylistEntry> entries = new ArrayList<>();
        lock.lock();
        try {
            // Sorting by _pos gives the play order. A list index equals its _pos only while
            // positions run 0, 1, 2 and so on, which writeMembers and updatePlaylist both produce.
            Cursor cursor = database.query("playlistM", new String[]{"_sID", "_pos"}, "_pID = ?",
                    new String[]{String.valueOf(playlistId)}, null, null, "_pos");
            try {
                while (cursor.moveToNext()) {
                    entries.add(new PlaylistEntry(cursor.getLong(0), cursor.getInt(1)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            lock.unlock();
        }
        return entries;
    }

    /**
     * Unlike the member edits below, this does not take lock and sends no broadcast.
     */
    public static long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    public static int update(String table, ContentValues values, String where, String[] whereArgs) {
        return database.update(table, values, where, whereArgs);
    }

    /** Tells the open lists that the playlists changed. */
    public static void notifyChanged() {
        try {
            Intent intent = new Intent(ACTION_PLAYLISTS_UPDATED);
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(AppContext.instance.getPackageName());
            AppContext.instance.sendBroadcast(intent);
        } catch (Throwable th) {
            AppLog.logError(th);
        }
    }

    public static void refresh() {
        notifyChanged();
    }

    /**
     * Appends the songs the playlist does not hold yet, after its last song, and copies them to
     * the media store. False when the store could not be written.
     */
    public static boolean updatePlaylist(boolean notify, List<Long> songIds, long playlistId) {
        ArrayList<Long> added = new ArrayList<>();
        lock.lock();
        try {
            ArrayList<PlaylistEntry> entries = getPlaylistEntries(playlistId);
            // present starts with the songs already stored and grows with each inserted id, so
            // duplicates inside songIds are skipped too.
            HashSet<Long> present = new HashSet<>();
            for (PlaylistEntry entry : entries) {
                present.add(entry.songId);
            }
            // New songs go after the last one. For example, with songs 5 and 7 at positions 0 and
            // 1, songIds [7, 9, 9, 3] inserts 9 at 2 and 3 at 3, and added becomes [9, 3].
            int position = entries.size();
            // If anything throws before setTransactionSuccessful, endTransaction rolls back every
            // insert of this call.
            database.beginTransaction();
            try {
                for (Long songId : songIds) {
                    if (present.add(songId)) {
                        ContentValues values = new ContentValues(3);
                        values.put("_pID", playlistId);
                        values.put("_sID", songId);
                        values.put("_pos", position++);
                        database.insert("playlistM", null, values);
                        added.add(songId);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            AppLog.logError(e);
            // Returning here skips the media store and broadcast steps.
            return false;
        } finally {
            lock.unlock();
        }
        // Only positive ids are mirrored to the media store. The lookup runs after the lock is
        // released, and getPlaylist takes the lock again on its own.
        Playlist playlist = playlistId > 0 ? getPlaylist(playlistId) : null;
        if (playlist != null && !added.isEmpty()) {
            MediaQuery.addTracks(playlist.mediaId, added);
        }
        if (notify) {
            notifyChanged();
        }
        return true;
    }

    /**
     * Removes the song from the playlist: the one at index when it is there, else every
     * occurrence. The later songs move up.
     */
    public static void modifyPlaylist(boolean notify, long playlistId, long songId, int index) {
        lock.lock();
        try {
            ArrayList<PlaylistEntry> entries = getPlaylistEntries(playlistId);
            // The single-index removal applies only when index is in range and holds songId. For
            // example, with [4, 8, 4] and songId 4, index 2 keeps [4, 8], while index 5 keeps only
            // [8].
            boolean atIndex = index >= 0 && index < entries.size() && entries.get(index).songId == songId;
            ArrayList<Long> kept = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                PlaylistEntry entry = entries.get(i);
                if (atIndex ? i != index : entry.songId != songId) {
                    kept.add(entry.songId);
                }
            }
            // All member rows are rewritten, so the positions close up to 0, 1, 2 with no gap.
            writeMembers(playlistId, kept);
        } finally {
            lock.unlock();
        }
        Playlist playlist = playlistId > 0 ? getPlaylist(playlistId) : null;
        if (playlist != null) {
            ArrayList<Long> removed = new ArrayList<>(1);
            removed.add(songId);
            // The media store removal runs as a background task; only the song id is passed to it,
            // not the index.
            JobRunner.runAsync(new PlaylistRemoveTracksTask(removed, playlist));
        }
        if (notify) {
            notifyChanged();
        }
    }

    /** Moves the song at fromIndex (id fromId) to toIndex (where toId was). */
    public static void moveSong(long playlistId, long fromId, int fromIndex, long toId, int toIndex) {
        lock.lock();
        try {
            ArrayList<PlaylistEntry> entries = getPlaylistEntries(playlistId);
            // Out-of-range indexes, or a fromId that no longer sits at fromIndex, end the call
            // early: nothing is written and no task is queued. The finally block still releases
            // the lock.
            if (fromIndex < 0 || fromIndex >= entries.size() || toIndex < 0 || toIndex >= entries.size()
                    || entries.get(fromIndex).songId != fromId) {
                return;
            }
            ArrayList<Long> songIds = new ArrayList<>();
            for (PlaylistEntry entry : entries) {
                songIds.add(entry.songId);
            }
            // Removing first and then inserting at toIndex in the shortened list moves the song
            // there; for example, [a, b, c, d] with fromIndex 0 and toIndex 2 becomes [b, c, a,
            // d].
            songIds.add(toIndex, songIds.remove(fromIndex));
            writeMembers(playlistId, songIds);
        } finally {
            lock.unlock();
        }
        Playlist playlist = playlistId > 0 ? getPlaylist(playlistId) : null;
        if (playlist != null) {
            JobRunner.runAsync(new PlaylistMoveTask(playlist, playlistId, fromIndex, fromId, toIndex));
        }
    }

    /** Removes the playlist's row. */
    public static void deletePlaylistRow(long playlistId) {
        // Only the "playlist" row is deleted here; the "playlistM" rows and the media store copy
        // are left as they are.
        database.delete("playlist", "_dum = ?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * Callers hold lock. The old member rows are deleted and the new list is written back from
     * position 0 in one transaction, so a thrown failure leaves the old rows in place.
     */
    private static void writeMembers(long playlistId, List<Long> songIds) {
        database.beginTransaction();
        try {
            database.delete("playlistM", "_pID = ?", new String[]{String.valueOf(playlistId)});
            int position = 0;
            for (Long songId : songIds) {
                ContentValues values = new ContentValues(3);
                values.put("_pID", playlistId);
                values.put("_sID", songId);
                values.put("_pos", position++);
                database.insert("playlistM", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
