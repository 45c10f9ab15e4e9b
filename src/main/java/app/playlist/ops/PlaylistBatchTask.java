package app.playlist.ops;

import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background task that applies a batch of tracks to a playlist in the media store.
 */
public final class PlaylistBatchTask implements JobRunner.BackgroundTask {
    public final ArrayList tracks;
    public final Playlist playlist;

    public PlaylistBatchTask(ArrayList result, Playlist playlist) {
        this.tracks = result;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        // The list is held as given, not copied, so changes the caller makes before execute runs
        // are seen.
        MediaQuery.deleteTracks(this.tracks, playlist.mediaId);
    }
}
