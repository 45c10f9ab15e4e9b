/*
 * Starts playback of the favourites playlist at a tapped row, off the main thread. It reloads the
 * songs stored under playlist id -4, turns them into an id list for a fresh PlayQueue and sets the
 * start index before handing the queue to the controller.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityFavorites;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class FavoritesPlayTask implements JobRunner.BackgroundTask {
    public final ActivityFavorites activity;

    public final int position;


    @Override
    public final void execute() {
        ArrayList<Song> songs = MediaHelpers.getPlaylistSongs(-4L);
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
        // position is used as an index into the list reloaded above.
        request.position = position;
        PlaybackController.play(request);
    }

    public FavoritesPlayTask(ActivityFavorites activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
