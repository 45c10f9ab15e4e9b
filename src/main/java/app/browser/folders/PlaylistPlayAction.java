package app.browser.folders;

import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Loads the playlist's songs off the main thread, then plays them from the start in the activity's
 * context. The source type is NA, so the queue carries no source tag.
 */
public final class PlaylistPlayAction implements JobRunner.BackgroundTask {
    public final PlaylistFragment playlistFragment;
    public final Playlist playlist;

    public PlaylistPlayAction(PlaylistFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaylistFragment playlistFragment = this.playlistFragment;
        ArrayList<Song> loadSongs = playlistFragment.loadSongs(this.playlist);
        PlaybackController.playSongsInContext(playlistFragment.getActivity(), loadSongs, 0L, MediaUtils.MediaSourceType.NA);
    }
}
