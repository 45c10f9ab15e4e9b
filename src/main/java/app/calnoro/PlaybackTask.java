/*
 * Plays one playlist entry: PlaylistsFragment loads the entry's tracks, and a PlayQueue of their
 * ids goes to PlaybackController.play.
 */
package app.calnoro;

import android.app.Activity;

import app.common.data.PlaylistEntry;
import app.common.util.TaskRunner;
import app.jukebox.util.PlaybackController;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

import java.util.ArrayList;

public final class PlaybackTask implements TaskRunner.Task {
    public final PlaylistsFragment playlistsFragment;
    public final PlaylistEntry playbackRequest;
    public final Activity activity;

    public PlaybackTask(PlaylistsFragment playlistsFragment, PlaylistEntry playbackRequest, Activity activity) {
        this.playlistsFragment = playlistsFragment;
        this.playbackRequest = playbackRequest;
        this.activity = activity;
    }

    @Override
    public final void run() {
        playNewPlaylist(this.playbackRequest);
    }

    private void playNewPlaylist(final PlaylistEntry playbackRequest) {
        // The track load runs inside run, on the thread TaskRunner uses for the task, not the
        // thread that built it, and it reads the entry as it is at that time.
        ArrayList<Track> localSongs = this.playlistsFragment.loadPlaylistTracks(playbackRequest);
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(PlaylistActions.idsOf(localSongs));
        PlaybackController.play(request);
    }
}
