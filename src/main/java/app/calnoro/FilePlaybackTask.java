/*
 * Plays the tracks that a PlaylistManager resolves for one file, by building a PlayQueue from
 * their ids inside a TaskRunner task.
 */
package app.calnoro;

import android.app.Activity;

import app.common.util.TaskRunner;
import app.jukebox.util.PlaybackController;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

import java.io.File;
import java.util.ArrayList;

public final class FilePlaybackTask implements TaskRunner.Task {
    public final PlaylistManager playlistManager;
    public final File file;
    public final Activity activity;

    public FilePlaybackTask(PlaylistManager playlistManager, File file, Activity activity) {
        this.playlistManager = playlistManager;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void run() {
        playNewPlaylist(this.file);
    }

    private void playNewPlaylist(File file) {
        // The file-to-tracks lookup happens inside run, so it is done when the task runs rather
        // than when it is built.
        ArrayList<Track> localSongs = this.playlistManager.tracksFor(file);
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(PlaylistActions.idsOf(localSongs));
        PlaybackController.play(request);
    }
}
