/*
 * Main-thread task that reports how a ringtone edit ended. A non-null error is logged, marks the
 * activity's result as canceled and picks the failure title; otherwise the success title is used.
 * The message is then shown in an alert whose only way out is its OK button.
 */
package app.ui.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import app.media.actions.MediaUtils;
import app.runtime.AppLog;
import app.runtime.JobRunner;

import com.aldelia.jukebox.activities.ActivityEditRingtone;
import com.jukebox.music.player.R;

public final class ResultDialogRunnable implements JobRunner.MainTask {

    public final ActivityEditRingtone activity;
    public final Exception error;
    public final CharSequence message;

    public ResultDialogRunnable(ActivityEditRingtone activity, Exception error, CharSequence message) {
        this.activity = activity;
        this.error = error;
        this.message = message;
    }

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;
        Exception exc = error;
        CharSequence str = message;

        // Starts empty so the dialog still has a title if a string lookup throws before
        // assignment.
        String title = "";
        try {
            // The error decides both the title and whether a RESULT_CANCELED result is set; on
            // success the activity's result is left as it was.
            if (exc != null) {
                AppLog.logError(exc);
                title = MediaUtils.getStringSafe(R.string.alert_title_failure);
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
            } else {
                title = MediaUtils.getStringSafe(R.string.alert_title_success);
            }

            // setCancelable(false) stops the dialog from being dismissed with back or an outside
            // tap, so the user has to press OK.
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(str)
                    .setPositiveButton(
                            MediaUtils.getStringSafe(R.string.alert_ok_button),
                            new FinishOnClickListener(activity)
                    )
                    .setCancelable(false)
                    .show();

        } catch (Throwable ex) {
            // Any failure while building or showing the dialog is logged and swallowed, so this
            // task never throws.
            AppLog.logError(ex);
        }
    }
}
