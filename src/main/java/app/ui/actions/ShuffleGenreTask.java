/*
 * Background job that loads every song of the activity's genre and passes them to
 * PlaybackController.shuffle.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityGenresDetail;

import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

public final class ShuffleGenreTask implements JobRunner.BackgroundTask {
    public final ActivityGenresDetail activity;

    public ShuffleGenreTask(ActivityGenresDetail activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The genre id is read from the activity at run time, and the song list is fetched fresh
        // on each run.
        PlaybackController.shuffle(MediaHelpers.getGenreSongs(activity.genreId));
    }
}
