/*
 * Plays one playlist's tracks through playSongs as a background job. The list is loaded via the
 * fragment on the job's thread and passed on with 0L and source type NA, the same call
 * PlayAllAction makes.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

public final class PlaylistPlayAction implements JobRunner.BackgroundTask {
    public final PlaylistsFragment playlistFragment;
    public final Playlist playlist;

    public PlaylistPlayAction(PlaylistsFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaylistsFragment playlistFragment = this.playlistFragment;
        ArrayList<Song> loadSongs = playlistFragment.loadPlaylistTracks(this.playlist);
        PlaybackController.playSongs(loadSongs, 0L, MediaUtils.MediaSourceType.NA);
    }
}
