/*
 * Loads the favorites playlist's songs on the worker thread and turns them into an id list with
 * MediaUtils.toIdList. It wraps that list in a PlayQueue and starts playback through
 * PlaybackController.play. The activity is only null-checked and otherwise unused.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityFavorites;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.actions.MediaUtils.MediaSourceType;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Background task that plays every song in the favorites playlist, with the request tagged as the
 * Album source type.
 */
public final class FavoritesPlayAllAction implements JobRunner.BackgroundTask {
    public final ActivityFavorites activity;

    public FavoritesPlayAllAction(ActivityFavorites activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Objects.requireNonNull(activity);
        // -4 is the favorites playlist
        ArrayList<Song> songs = MediaHelpers.getPlaylistSongs(-4L);
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
        request.sourceType = MediaSourceType.Album;
        PlaybackController.play(request);
    }
}
