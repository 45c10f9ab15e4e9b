/*
 * Background task that loads every song of one genre by its id, turns them into a list of ids and
 * starts playback of that list as a new play queue.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityGenres;

import app.jukebox.util.PlaybackController;
import app.library.album.Genre;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class GenrePlayTask implements JobRunner.BackgroundTask {
    public final ActivityGenres activity;
    public final Genre group;

    @Override
    public final void execute() {
        ArrayList<Song> list = MediaHelpers.getGenreSongs(this.group.id);
        // An empty genre still reaches play, with an empty id list.
        PlaybackController.play(new PlaybackController.PlayQueue(MediaUtils.toIdList(list)));
    }

    public GenrePlayTask(ActivityGenres activity, Genre group) {
        this.activity = activity;
        this.group = group;
    }
}
