/*
 * Click listener that asks ReceiverUtils to dismiss a dialog shown by SleepTimerActivity.
 */
package app.ui.actions;

import android.app.Dialog;
import android.view.View;

import com.aldelia.jukebox.activities.SleepTimerActivity;

import app.runtime.ReceiverUtils;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final SleepTimerActivity activity;

    public final Dialog dialog;

    public DialogDismissClickListener(SleepTimerActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The activity and dialog captured at construction are passed on unchanged, whichever view
        // was clicked.
        ReceiverUtils.dismissDialog(this.activity, this.dialog);
    }
}
