/*
 * OK handler for the sleep timer picker dialog. It first copies a non-zero picker value into
 * minutesText and closes the dialog, then reads minutesText back, so a 0 pick falls back to
 * whatever minutesText already held. The static activeTimer picks the branch, and TimerState
 * records the outcome.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.aldelia.jukebox.activities.SleepTimerActivity;
import com.jukebox.music.player.R;
import com.shawnlin.numberpicker.NumberPicker;

import app.jukebox.core.TimerState;
import app.media.actions.MediaUtils;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Applies the picked minutes, then starts a sleep timer if none exists or cancels the running one.
 */
public final class TimerDialogOkListener implements View.OnClickListener {
    public final SleepTimerActivity activity;
    public final NumberPicker picker;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        SleepTimerActivity sleepTimerActivity = this.activity;
        NumberPicker numberPicker = this.picker;
        Dialog dialog = this.dialog;
        // The activity must be non-null, since every later step reads or writes its fields.
        Objects.requireNonNull(sleepTimerActivity);
        int val = numberPicker.getValue();
        // A value of 0 leaves minutesText and the dialog unchanged.
        if (val == 0) {
            ReceiverUtils.showToast("How'd we get here?", Toast.LENGTH_SHORT);
        } else {
            sleepTimerActivity.minutesText.setText(String.valueOf(val));
            ReceiverUtils.dismissDialog(sleepTimerActivity, dialog);
        }

        // activeTimer is static and shared by every activity instance; non-null means a countdown is
        // live, so this click cancels it.
        if (SleepTimerActivity.activeTimer == null) {

            String numMinutes = sleepTimerActivity.minutesText.getText().toString();
            // Empty minutesText shows a toast and starts nothing; activeTimer stays null.
            if (!numMinutes.equals("") && numMinutes.length() > 0) {
                try {
                    // Minutes to milliseconds, e.g. 15 gives 900000. Above 35791 minutes the int
                    // product overflows.
                    sleepTimerActivity.durationMillis =
                            Integer.parseInt(numMinutes)
                                    * 60 * 1000;
                } catch (NumberFormatException e) {
                    // Text that doesn't parse gives a 1 ms countdown.
                    sleepTimerActivity.durationMillis = 1;
                }

                SleepTimerActivity.SleepCountDownTimer countdown =
                        new SleepTimerActivity.SleepCountDownTimer(sleepTimerActivity.durationMillis, 1000L);
                // activeTimer is set before start, so a second OK tap during the countdown takes
                // the cancel branch.
                SleepTimerActivity.activeTimer = countdown;
                // The weak reference keeps the static timer from holding the activity in memory.
                countdown.activityRef = new WeakReference<>(sleepTimerActivity);
                SleepTimerActivity.activeTimer.start();
                // "1" marks the timer as running; "0" below marks it stopped.
                TimerState.set("1");
            } else {
                ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.please_select_your_minutes), Toast.LENGTH_SHORT);
            }
        } else {
            TimerState.set("0");
            // After cancelling, activeTimer is cleared, so the next OK tap starts a fresh
            // countdown from minutesText.
            if (SleepTimerActivity.activeTimer != null) {
                SleepTimerActivity.activeTimer.cancel();
                SleepTimerActivity.activeTimer = null;
            }
        }
    }

    public TimerDialogOkListener(SleepTimerActivity sleepTimerActivity,
                                   NumberPicker numberPicker, Dialog dialog) {
        this.activity = sleepTimerActivity;
        this.picker = numberPicker;
        this.dialog = dialog;
    }
}
