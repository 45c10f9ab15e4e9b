/*
 * Background task that plays a playlist from a chosen row: the activity's current songs become an
 * id list that is queued with its start position set to that row.
 */
package app.ui.actions;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;

import java.util.ArrayList;

public final class PlaylistPlayAction implements JobRunner.BackgroundTask {

    public final PlaylistDetailActivity activity;
    public final int position;

    public PlaylistPlayAction(PlaylistDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void execute() {
        ArrayList<Song> songs = activity.getSongs();
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaUtils.toIdList(songs));
        // position indexes the list from getSongs, so it must match the list the user tapped.
        request.position = position;
        PlaybackController.play(request);
    }
}
