/*
 * Deletes a playlist on a background thread, choosing the path by PlaylistDatabase.useDatabase.
 * Without the database, the id is passed straight to MediaQuery. With it, the id is looked up as a
 * local playlist. A known playlist is deleted through its media id, while an unknown one is only
 * removed from the "playlistM" table. Results go to the shared NoOpCallback, wrapped in
 * PlaylistRemovalCallback on the media-id path.
 */
package app.media.actions;

import android.app.Activity;

import app.playlist.ops.MediaQuery;
import app.playlist.ops.Playlist;
import app.playlist.ops.PlaylistDatabase;
import app.playlist.ops.PlaylistRemovalCallback;
import app.runtime.JobRunner;

public final class DeletePlaylistTask
        implements JobRunner.BackgroundTask {

    public final Activity activity;
    public final long playlistId;

    public DeletePlaylistTask(Activity activity, long playlistId) {
        this.activity = activity;
        this.playlistId = playlistId;
    }

    @Override
    public final void execute() {
        Activity act = this.activity;
        long playlist = this.playlistId;

        MediaQuery.PlaylistDeleteCallback cb = NoOpCallback.NO_OP;

        //Actual deletion start
        if (!PlaylistDatabase.useDatabase) {
            // Delete the real direct playlist
            MediaQuery.deletePlaylist(act, playlist, false, cb);
            // The refresh runs as soon as the delete call returns, not from the callback.
            PlaylistDatabase.refresh();
        } else {
            // The lookup and the delete run under the database lock, which finally releases even
            // on failure.
            PlaylistDatabase.lock.lock();
            try {
                // With no open database, the task deletes nothing.
                if (PlaylistDatabase.database != null) {
                    Playlist realplaylist = PlaylistDatabase.getPlaylist(playlist);
                    // Delete the real basic playlist
                    // if its not new.
                    if (realplaylist != null) {
                        MediaQuery.deletePlaylist(act, realplaylist.mediaId,
                                false, new PlaylistRemovalCallback(playlist,
                                        realplaylist, cb));
                    } else {
                        // If its new then just remove it
                        // from the plcontent database.
                        PlaylistDatabase.database.delete("playlistM", "_pID = " + playlist, null);
                        // Example: id 12 with no local record, where getPlaylist returned null,
                        // runs a delete with the clause "_pID = 12" and then refreshes.
                        PlaylistDatabase.refresh();
                    }
                }
            } finally {
                PlaylistDatabase.lock.unlock();
            }
        }
    }
}
