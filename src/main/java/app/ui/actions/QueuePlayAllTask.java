/*
 * Background job from the queue screen that loads every song id through the media helpers and
 * plays them as a new PlayQueue.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.Objects;

public final class QueuePlayAllTask implements JobRunner.BackgroundTask {
    public final ActivityQueue activity;

    @Override
    public final void execute() {
        ActivityQueue activityQueue = this.activity;
        // A null activity throws NullPointerException here, before any song ids are queried.
        Objects.requireNonNull(activityQueue);
        PlaybackController.play(new PlaybackController.PlayQueue(MediaHelpers.getAllSongIds()));
    }

    public QueuePlayAllTask(ActivityQueue activity) {
        this.activity = activity;
    }
}
