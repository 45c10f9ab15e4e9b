/*
 * Background job from the queue screen that fetches all song ids and passes them to the playback
 * controller's shuffle call.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.Objects;

public final class QueueShuffleTask implements JobRunner.BackgroundTask {
    public final ActivityQueue activity;

    @Override
    public final void execute() {
        ActivityQueue activityQueue = this.activity;
        // A null activity throws NullPointerException before the song ids are fetched.
        Objects.requireNonNull(activityQueue);
        PlaybackController.shuffle(MediaHelpers.getAllSongIds());
    }

    public QueueShuffleTask(ActivityQueue activity) {
        this.activity = activity;
    }
}
