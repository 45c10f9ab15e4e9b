/*
 * Hands one track's id list to PlaybackController.playNext, together with the captured activity,
 * -1L and Source.NA, as a task for TaskRunner.
 */
package app.calnoro;

import android.app.Activity;

import java.util.regex.Pattern;

import app.common.util.TaskRunner;
import app.jukebox.util.PlaybackController;
import app.music.player.models.Track;
import app.music.player.utils.PlaylistActions;

public final class SongPlayNextTask implements TaskRunner.Task {
    public final Activity activity;
    public final Track song;

    public SongPlayNextTask(Activity activity, Track song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        Track track = this.song;
        Pattern pattern = PlaylistManager.pattern;
        PlaybackController.playNext(activity, PlaylistActions.idsOf(track), -1L, PlaylistActions.Source.NA);
    }
}
