/*
 * Background task that queues the playlist screen's whole song list, converted to ids; unlike
 * PlaylistPlayAction it leaves the queue's start position at its default.
 */
package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import java.util.ArrayList;

public final class PlaylistPlayAllAction implements JobRunner.BackgroundTask {

    public final PlaylistDetailActivity activity;

    public PlaylistPlayAllAction(PlaylistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ArrayList<Song> songs = activity.getSongs();
        PlaybackController.play(new PlaybackController.PlayQueue(MediaUtils.toIdList(songs)));
    }
}
