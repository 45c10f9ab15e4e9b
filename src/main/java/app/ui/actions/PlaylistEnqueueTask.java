/*
 * Appends the songs of a playlist screen to the play queue from a background thread, passing 0L
 * and MediaSourceType.NA to PlaybackController.enqueue.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Background task that enqueues the playlist's songs; getSongs is called on the worker thread.
 */
public final class PlaylistEnqueueTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity activity;

    @Override
    public final void execute() {
        PlaybackController.enqueue(this.activity.getSongs(), 0L, MediaUtils.MediaSourceType.NA);
    }

    public PlaylistEnqueueTask(PlaylistDetailActivity activity) {
        this.activity = activity;
    }
}
