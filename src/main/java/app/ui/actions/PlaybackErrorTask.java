/*
 * Shows a short "error playing track" toast on the main thread. It holds no state, so the single
 * INSTANCE can be posted any number of times.
 */
package app.ui.actions;

import android.widget.Toast;

import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

public final class PlaybackErrorTask implements JobRunner.MainTask {
    public static final PlaybackErrorTask INSTANCE = new PlaybackErrorTask();

    @Override
    public final void execute() {
        ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.error_playing_track), Toast.LENGTH_SHORT);
    }
}
