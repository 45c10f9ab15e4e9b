/*
 * Deletes or resets a playlist as a background job, choosing the path by the playlist's type id.
 * The three built-in smart lists are never deleted; each is emptied by resetting its source
 * instead: the last-added cutoff, the recent history or the play counts. Any other type id is
 * treated as a stored playlist and removed from the playlist database while holding its shared
 * lock. If that database is not ready, the delete is queued as pending instead.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.MediaQuery;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.playlist.ops.StorePlaylistDeleteTask;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;
import app.jukebox.util.AppPrefs;
import app.media.actions.MediaUtils;

import java.util.concurrent.locks.ReentrantLock;

public final class DeletePlaylistAction implements JobRunner.BackgroundTask {
    public final Playlist playlist;

    public DeletePlaylistAction(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        Playlist playlist = this.playlist;
        int i = PlaylistsFragment.requestCode;
        long typeId = playlist.typeId;
        // The type ids are checked in this order. A LastAdded match stores the current time in
        // milliseconds under the last_added_cutoff preference and removes no rows.
        if (typeId == MediaUtils.PlaylistType.LastAdded.mId) {
            AppPrefs.putLong("last_added_cutoff", System.currentTimeMillis());
        } else if (typeId == MediaUtils.PlaylistType.RecentlyPlayed.mId) {
            MediaUtils.clearRecentHistory();
        } else if (typeId == MediaUtils.PlaylistType.TopTracks.mId) {
            MediaUtils.clearPlayCounts();
        } else {
            long playlistId = playlist.id;
            ReentrantLock reentrantLock = PlaylistDatabase.lock;
            Stopwatch stopwatch = ReceiverUtils.state;
            // Before the database is ready, the delete is only recorded through pendingDelete and
            // a refresh is requested. Nothing is removed here and the lock is never taken.
            if (!PlaylistDatabase.ready) {
                MediaQuery.pendingDelete(playlistId);
                PlaylistDatabase.refresh();
                return;
            }
            PlaylistDatabase.lock.lock();
            try {
                // A null database handle skips every write, but the lock is still released below.
                if (PlaylistDatabase.database != null) {
                    // The stored record is read before its rows are deleted, because that record
                    // is what StorePlaylistDeleteTask receives as a separate async job.
                    Playlist stored = PlaylistDatabase.getPlaylist(playlistId);
                    if (stored != null) {
                        JobRunner.runAsync(new StorePlaylistDeleteTask(stored));
                    }
                    // Under the lock, the order is: the members (playlistM rows), then the playlist
                    // row, then a cache rebuild.
                    PlaylistDatabase.database.delete("playlistM", "_pID = " + playlistId, null);
                    PlaylistDatabase.deletePlaylistRow(playlistId);
                    PlaylistDatabase.refresh();
                }
            } catch (Throwable error) {
                try {
                    PlaylistDatabase.lock.unlock();
                } catch (Throwable unlockError) {
                    error.addSuppressed(unlockError);
                }
                throw error;
            }
            // The normal path unlocks only here, so a new early return inside the try would leave
            // the lock held.
            PlaylistDatabase.lock.unlock();
        }
    }
}
