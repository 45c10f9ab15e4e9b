/*
 * Plays every track of one playlist as a background job. loadPlaylistTracks reads the tracks on
 * the job's thread, and playSongs receives them with 0L as its second argument and source type NA.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;

public final class PlayAllAction implements JobRunner.BackgroundTask {
    public final PlaylistsFragment playlistFragment;
    public final Playlist playlist;

    public PlayAllAction(PlaylistsFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaybackController.playSongs(this.playlistFragment.loadPlaylistTracks(this.playlist), 0L, MediaUtils.MediaSourceType.NA);
    }
}
