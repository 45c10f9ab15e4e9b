/*
 * Main-thread follow-up to a playlist write. It toasts how many tracks were added, broadcasts a
 * media database change, and calls MediaUtils.launchInScope with the activity only while that
 * activity still runs.
 */
package app.jukebox.util;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jukebox.music.player.R;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.media.actions.MediaUtils;

import java.util.ArrayList;

public final class AddToPlaylistTask implements JobRunner.MainTask {
    public final ArrayList tracks;
    public final AppCompatActivity activity;

    @Override
    public final void execute() {
        ReceiverUtils.showToast(
                MediaUtils.getQuantityStringSafe(R.plurals.nnnntrackstoplaylist, tracks.size()), Toast.LENGTH_SHORT);

        MediaUtils.sendMediaDbUpdatedBroadcast();

        // Skipped when the activity is null or finishing, so nothing is launched against a closing
        // screen.
        if (activity != null && !activity.isFinishing()) {
            MediaUtils.launchInScope(activity, 1000);
        } else {
            return;
        }
    }

    public AddToPlaylistTask(ArrayList tracks, AppCompatActivity activity) {
        this.tracks = tracks;
        this.activity = activity;
    }

}
