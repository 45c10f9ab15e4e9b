/*
 * Starts playing the detail screen's song list from a background thread, reading the list from the
 * activity when the task runs; 0 and the NA source are passed unchanged.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class PlaylistPlayAllTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity activity;

    @Override
    public final void execute() {
        PlaybackController.playSongs(activity.getSongs(), 0L, MediaUtils.PlaySource.NA);
    }

    public PlaylistPlayAllTask(PlaylistDetailActivity activity) {
        this.activity = activity;
    }
}
