/*
 * Removal goes by index, so the position must still point at the same queue entry when the task
 * runs; if the queue changed in between, a different entry is removed.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.runtime.JobRunner;

/**
 * Removes the song's row from the play queue, then refreshes the queue screen.
 */
public final class QueueRemoveTask implements JobRunner.BackgroundTask {
    public final ActivityQueue activity;

    public final Song song;

    public final int position;

    @Override
    public final void execute() {
        PlaybackController.removeFromQueue(position);
        activity.requestQueueLoad();
    }

    public QueueRemoveTask(ActivityQueue activity, Song song, int position) {
        this.activity = activity;
        this.song = song;
        this.position = position;
    }
}
