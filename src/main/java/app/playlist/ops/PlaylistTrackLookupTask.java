/*
 * Resolves a local playlist id to its Playlist and calls MediaQuery.lookupTrack with the
 * playlist's mediaId and the track id when the background runner executes the task.
 */
package app.playlist.ops;

import app.runtime.AppLog;
import app.runtime.AppContext;
import app.runtime.JobRunner;

/**
 * Background task that looks up a track in a stored playlist.
 */
public final class PlaylistTrackLookupTask implements JobRunner.BackgroundTask {
    public final long playlistId;
    public final long trackId;

    public PlaylistTrackLookupTask(long playlistId, long trackId) {
        this.playlistId = playlistId;
        this.trackId = trackId;
    }

    @Override
    public final void execute() {
        long resolvedPlaylistId = playlistId;
        long resolvedTrackId = trackId;
        try {
            Playlist playlist = PlaylistDatabase.getPlaylist(resolvedPlaylistId);
            if (playlist != null) {
                MediaQuery.lookupTrack(playlist.mediaId, resolvedTrackId);
            }
        } catch (Throwable error) {
            AppContext.instance.reportCrash(error);
            AppLog.logError(error);
        }
    }
}
