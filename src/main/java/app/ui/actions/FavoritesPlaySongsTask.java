/*
 * Unlike FavoritesPlayAllAction, this passes the Song list itself to playSongs, together with the
 * playlist id -4L and the Playlist source type. The activity field serves only for the null check.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityFavorites;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.Objects;

/**
 * Background task that plays the songs of playlist id -4L through PlaybackController.playSongs.
 */
public final class FavoritesPlaySongsTask implements JobRunner.BackgroundTask {
    public final ActivityFavorites activity;

    @Override
    public final void execute() {
        ActivityFavorites activityFavorites = this.activity;
        // Throws NullPointerException when built with a null activity.
        Objects.requireNonNull(activityFavorites);
        PlaybackController.playSongs(MediaHelpers.getPlaylistSongs(-4L), -4L, MediaUtils.MediaSourceType.Playlist);
    }

    public FavoritesPlaySongsTask(ActivityFavorites activity) {
        this.activity = activity;
    }
}
