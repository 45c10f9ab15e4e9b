/*
 * Enqueues a single track by passing its id list to PlaybackController.enqueue with -1 and
 * Source.NA, as a task for TaskRunner.
 */
package app.calnoro;

import app.common.util.TaskRunner;
import app.jukebox.util.PlaybackController;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

import java.util.ArrayList;

public final class SongQueueTask implements TaskRunner.Task {
    public final Track song;

    public SongQueueTask(Track song) {
        this.song = song;
    }

    @Override
    public final void run() {
        Track track = this.song;
        int i = AllSongsFragment.FLAG_NONE;
        ArrayList<Long> ids = PlaylistActions.idsOf(track);
        PlaybackController.enqueue(ids, -1, PlaylistActions.Source.NA);
    }
}
