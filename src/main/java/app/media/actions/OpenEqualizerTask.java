/*
 * Opens an equalizer for the current audio session as a background task. With no session (id -1)
 * it only shows a toast. Otherwise it releases the app's effects manager and then either starts
 * the system audio-effects panel for the session or runs EqualizerLaunchAction.
 * EqualizerLaunchAction also covers a device with no activity for the system panel. Any other
 * error is caught and logged.
 */
package app.media.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.aldelia.jukebox.activities.EqualizerNew;
import com.jukebox.music.player.R;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.ui.actions.EqualizerLaunchAction;

public final class OpenEqualizerTask
        implements JobRunner.BackgroundTask {
    public final Activity activity;

    public OpenEqualizerTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Activity act = activity;
        try {
            if (PlaybackController.getAudioSessionId() == -1) {
                // If no music playing then let the user know that he needs to play music.
                ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.play_some_music),
                        Toast.LENGTH_SHORT);
            } else {

                // Use the app's equalizer if aan is enabled,
                // the system one otherwise
                try {
                    // Released on both branches, before either equalizer is opened.
                    EqualizerNew.effectsManager.release();
                    // The "aan" preference defaults to false, so with no saved value the system
                    // panel is tried first.
                    if (!AppPrefs.getBoolean("aan", false)) {
                        Intent myIntent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                        // The panel is told which session to act on, and the session id checked
                        // above is read again here. Results come back to the activity under
                        // request code 1638.
                        myIntent.putExtra("android.media.extra.AUDIO_SESSION", PlaybackController.getAudioSessionId());
                        act.startActivityForResult(myIntent, 1638);
                        e.s.d.h_2.c();
                    } else {
                        JobRunner.runInBackground(new EqualizerLaunchAction(act));
                    }
                } catch (ActivityNotFoundException ex) {
                    // If realAudio equalizer cant be opened then go for app equalizer
                    JobRunner.runInBackground(new EqualizerLaunchAction(act));
                }
            }
        } catch (Throwable throwable) {
            // Catching Throwable means any failure, not only exceptions, is logged and the task
            // ends.
            AppLog.logError(throwable);
        }
    }
}
