/*
 * Jumps to an entry of the current play queue off the main thread. It rebuilds a PlayQueue from
 * MediaHelpers.getQueue() and sets the tapped position as the start index before calling play.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

public final class QueuePlayTask implements JobRunner.BackgroundTask {
    public final ActivityQueue activity;

    public final int position;

    @Override
    public final void execute() {
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaHelpers.getQueue());
        request.position = position;
        PlaybackController.play(request);
    }

    public QueuePlayTask(ActivityQueue activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
