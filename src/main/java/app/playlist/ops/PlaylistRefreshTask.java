package app.playlist.ops;

import app.runtime.JobRunner;

/**
 * Background task that refreshes a playlist in the media store.
 */
public final class PlaylistRefreshTask implements JobRunner.BackgroundTask {
    public final Playlist playlist;

    public PlaylistRefreshTask(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        // Only the playlist's media store id is passed on here.
        MediaQuery.refreshPlaylist(playlist.mediaId);
    }
}
