/*
 * Plays one playlist's tracks as a background job. The tracks are loaded through the fragment,
 * converted to an id list and handed to play in a new PlayQueue.
 */
package app.browser.folders;

import app.calnoro.PlaylistsFragment;
import android.app.Activity;

import app.playlist.ops.Playlist;
import app.runtime.JobRunner;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.library.album.Song;

import java.util.ArrayList;

public final class PlayPlaylistAction implements JobRunner.BackgroundTask {
    public final PlaylistsFragment playlistFragment;
    public final Playlist playlist;
    public final Activity activity;

    public PlayPlaylistAction(PlaylistsFragment playlistFragment, Playlist playlist, Activity activity) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ArrayList<Song> loadSongs = this.playlistFragment.loadPlaylistTracks(this.playlist);
        // No position, sourceId or sourceType is set on this queue before it is played.
        PlaybackController.play(new PlaybackController.PlayQueue(MediaUtils.toIdList(loadSongs)));
    }
}
