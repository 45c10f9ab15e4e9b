/*
 * Background job that plays every song of the activity's current genre. It fetches the songs with
 * MediaHelpers.getGenreSongs, turns them into an id list for a new PlayQueue, sets where playback
 * starts and the queue's source, and passes the queue to PlaybackController.play.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityGenresDetail;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class GenreDetailPlayTask implements JobRunner.BackgroundTask {
    public final ActivityGenresDetail activity;

    public GenreDetailPlayTask(ActivityGenresDetail activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ActivityGenresDetail activity = this.activity;
        // The genre id is read from the activity when the task runs, not when it is built.
        ArrayList<Song> genreSongs = MediaHelpers.getGenreSongs(activity.genreId);
        PlaybackController.PlayQueue play_queue = new PlaybackController.PlayQueue(MediaUtils.toIdList(genreSongs));
        // Playback begins at the first song in the order getGenreSongs returns.
        play_queue.position = 0;
        play_queue.sourceId = activity.genreId;
        play_queue.sourceType = MediaUtils.MediaSourceType.Album;
        PlaybackController.play(play_queue);
    }
}
