package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityQueue;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.runtime.JobRunner;

/**
 * Removes the song from the play queue by its path, then refreshes the queue screen.
 */
public final class QueueClearTask implements JobRunner.BackgroundTask {
    public final ActivityQueue activity;

    public final Song song;

    @Override
    public final void execute() {
        PlaybackController.removeFromQueue(song.path);
        activity.refreshList();
    }

    public QueueClearTask(ActivityQueue activity, Song song) {
        this.activity = activity;
        this.song = song;
    }
}
