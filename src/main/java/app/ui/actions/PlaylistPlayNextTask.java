/*
 * Runs on a background thread; the activity is both the context for PlaybackController.playNext
 * and the source of the songs, which are read when the task runs, not when it is built.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

/**
 * Background task that puts the playlist's songs right after the current song.
 */
public final class PlaylistPlayNextTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity activity;

    @Override
    public final void execute() {
        PlaybackController.playNext(activity, activity.getSongs(), 0L, MediaUtils.MediaSourceType.NA);
    }

    public PlaylistPlayNextTask(PlaylistDetailActivity activity) {
        this.activity = activity;
    }
}
