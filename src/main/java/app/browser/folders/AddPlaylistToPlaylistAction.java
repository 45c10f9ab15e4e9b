/*
 * Does the background half of adding one playlist's songs to a playlist. execute loads the tracks
 * through PlaylistsFragment.loadPlaylistTracks off the main thread.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;

/**
 * Loads the playlist's songs on a background thread, then hands them to the main thread to open
 * the add-to-playlist dialog.
 */
public final class AddPlaylistToPlaylistAction implements JobRunner.BackgroundTask {
    public final PlaylistsFragment playlistFragment;
    public final Playlist playlist;

    public AddPlaylistToPlaylistAction(PlaylistsFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaylistsFragment playlistFragment = this.playlistFragment;
        // The tracks are loaded before posting, so the main thread receives the finished list.
        JobRunner.runOnMainThread(new AddToPlaylistDialogAction(playlistFragment, playlistFragment.loadPlaylistTracks(this.playlist)));
    }
}
