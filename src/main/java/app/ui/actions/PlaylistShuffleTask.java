/*
 * Passes the detail activity's current song list to the controller's shuffle from a background
 * thread; the list is read when the task runs.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

public final class PlaylistShuffleTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity activity;

    @Override
    public final void execute() {
        PlaybackController.shuffle(activity.getSongs());
    }

    public PlaylistShuffleTask(PlaylistDetailActivity activity) {
        this.activity = activity;
    }
}
