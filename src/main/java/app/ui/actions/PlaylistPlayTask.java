/*
 * Plays a playlist from a tapped row on a background thread. The click handler's this$0 field
 * supplies the detail activity, and its current songs are converted to ids for a new PlayQueue.
 * The tapped position becomes the start index into that list, which is read when the task runs
 * rather than when the task was created.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.PlaylistDetailActivity;
import com.aldelia.jukebox.activities.PlaylistDetailActivity$SongClickHandler;

import app.jukebox.util.PlaybackController;
import app.library.album.Song;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

import java.util.ArrayList;

public final class PlaylistPlayTask implements JobRunner.BackgroundTask {
    public final PlaylistDetailActivity$SongClickHandler activityArgs;

    public final int position;

    @Override
    public final void execute() {
        PlaylistDetailActivity activity = activityArgs.this$0;
        ArrayList<Song> songs = activity.getSongs();
        PlaybackController.PlayQueue request = new PlaybackController.PlayQueue(MediaUtils.idsOfList(songs));
        request.position = position;
        PlaybackController.play(request);
    }

    public PlaylistPlayTask(PlaylistDetailActivity$SongClickHandler activityArgs, int position) {
        this.activityArgs = activityArgs;
        this.position = position;
    }
}
