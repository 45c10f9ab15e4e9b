/*
 * Click handler for a ringtone editor dialog: a tap queues the activity's finish on the main
 * thread, then dismisses the dialog through ReceiverUtils, so both the dialog and the screen
 * close.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

public final class DismissAndFinishListener implements View.OnClickListener {

    public final ActivityEditRingtone activity;
    public final Dialog dialog;

    public DismissAndFinishListener(ActivityEditRingtone activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JobRunner.runOnMainThread(activity::finish);
        ReceiverUtils.dismissDialog(activity, dialog);
    }
}
