/*
 * Wraps a playlist for a JobRunner background job that deletes its media store copy; mediaId is
 * read when the job runs, not when it is built.
 */
package app.playlist.ops;

import app.runtime.JobRunner;

/**
 * Background task that deletes the media store copy of a playlist.
 */
public final class StorePlaylistDeleteTask implements JobRunner.BackgroundTask {
    public final Playlist playlist;

    public StorePlaylistDeleteTask(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        // Only the playlist's media store id is passed on here.
        MediaQuery.deleteStorePlaylist(playlist.mediaId);
    }
}
