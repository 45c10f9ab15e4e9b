package app.browser.folders;

import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.library.album.Song;

import java.util.ArrayList;

/**
 * Loads all songs of the playlist in the background and hands them to enqueue, which does not
 * start a new play queue.
 */
public final class QueueAllAction implements JobRunner.BackgroundTask {
    public final PlaylistFragment playlistFragment;
    public final Playlist playlist;

    public QueueAllAction(PlaylistFragment playlistFragment, Playlist playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }

    @Override
    public final void execute() {
        PlaylistFragment playlistFragment = this.playlistFragment;
        ArrayList<Song> loadSongs = playlistFragment.loadSongs(this.playlist);
        playlistFragment.getActivity();
        PlaybackController.enqueue(loadSongs);
    }
}
