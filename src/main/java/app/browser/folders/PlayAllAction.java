package app.browser.folders;

import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;

/**
 * Plays every song of the playlist from the first one with source type NA. Unlike
 * PlaylistPlayAction, it passes no activity to the controller.
 */
public final class PlayAllAction implements JobRunner.BackgroundTask {
    public final PlaylistFragment playlistFragment;
    public final Playlist playlist;

    public PlayAllAction(PlaylistFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaybackController.playSongs(this.playlistFragment.loadSongs(this.playlist), 0L, MediaUtils.MediaSourceType.NA);
    }
}
