/*
 * Worker-thread task that loads the -4L playlist songs and passes them to
 * PlaybackController.shuffle. The activity is only null-checked, so a null one fails before the
 * load.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityFavorites;
import app.jukebox.util.PlaybackController;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.Objects;

/**
 * Background task that plays the favorites in random order.
 */
public final class FavoritesShuffleTask implements JobRunner.BackgroundTask {
    public final ActivityFavorites activity;

    public FavoritesShuffleTask(ActivityFavorites activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        PlaybackController.shuffle(MediaHelpers.getPlaylistSongs(-4L));
    }
}
