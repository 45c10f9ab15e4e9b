/*
 * Background task that opens the equalizer screen, debounced by a stopwatch and an open-screen
 * counter shared on EqualizerNew; when the queue length reads -1 it shows a toast asking for music
 * instead.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.jukebox.util.PlaybackController;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.EqualizerNew;
import com.jukebox.music.player.R;

public final class EqualizerLaunchAction implements JobRunner.BackgroundTask {

    public final Activity activity;

    public EqualizerLaunchAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        Stopwatch sinceLastLaunch = EqualizerNew.sinceLastLaunch;
        // Locking the shared stopwatch serialises concurrent launches, so two quick taps cannot
        // both pass the check.
        synchronized (sinceLastLaunch) {
            // Goes on only when elapsed() exceeds 2 since the last reset and no equalizer screen
            // is counted open.
            if (sinceLastLaunch.elapsed() > 2 &&
                    EqualizerNew.openScreens.count() < 1) {
                try {
                    int trackCount = PlaybackController.getQueueLength();
                    if (trackCount == -1) {
                        ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.play_some_music), Toast.LENGTH_SHORT);
                    } else {
                        activity.startActivity(new Intent(activity, EqualizerNew.class));
                    }
                    // Reset after either branch, so showing the toast also starts a new debounce
                    // window.
                    sinceLastLaunch.reset();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
