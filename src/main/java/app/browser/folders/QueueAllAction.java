/*
 * Hands all tracks of one playlist to enqueue as a background job. The tracks are loaded through
 * the fragment on the job's thread.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;

import java.util.ArrayList;

public final class QueueAllAction implements JobRunner.BackgroundTask {
    public final PlaylistsFragment playlistFragment;
    public final Playlist playlist;

    public QueueAllAction(PlaylistsFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaylistsFragment playlistFragment = this.playlistFragment;
        ArrayList<Song> loadSongs = playlistFragment.loadPlaylistTracks(this.playlist);
        playlistFragment.getActivity();
        // The source id here is -1L with type NA. The playlist-play actions pass 0L in the same
        // position.
        PlaybackController.enqueue(loadSongs, -1L, MediaUtils.MediaSourceType.NA);
    }
}
