/*
 * Appends one track to the playback queue by passing its single-id list to
 * PlaybackController.enqueue, with -1 and Source.NA as the other arguments.
 */
package app.calnoro;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.common.util.TaskRunner;
import app.jukebox.util.PlaybackController;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

public final class SongAddToQueueTask implements TaskRunner.Task {
    public final Track song;

    public SongAddToQueueTask(Track song) {
        this.song = song;
    }

    @Override
    public final void run() {
        Track track = this.song;
        Pattern pattern = PlaylistManager.pattern;
        ArrayList<Long> ids = PlaylistActions.idsOf(track);
        PlaybackController.enqueue(ids, -1, PlaylistActions.Source.NA);
    }
}
