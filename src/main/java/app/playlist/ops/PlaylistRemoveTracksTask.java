/*
 * Carries a song list and a playlist to a JobRunner background job that removes those songs from
 * the playlist's media store copy, addressed by its mediaId.
 */
package app.playlist.ops;

import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background task that removes tracks from the media store copy of a playlist.
 */
public final class PlaylistRemoveTracksTask implements JobRunner.BackgroundTask {
    public final ArrayList tracks;
    public final Playlist playlist;

    public PlaylistRemoveTracksTask(ArrayList tracks, Playlist playlist) {
        this.tracks = tracks;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        // The list is held as given, not copied, so changes the caller makes before execute runs
        // are seen.
        MediaQuery.deleteTracks(this.tracks, playlist.mediaId);
    }
}
