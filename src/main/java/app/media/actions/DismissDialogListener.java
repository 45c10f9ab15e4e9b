package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.ReceiverUtils;

/**
 * Cancel handler for the delete prompt: dismisses the dialog, then runs the shared cleanup for it.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public DismissDialogListener(Activity activity, Dialog rel) {
        this.activity = activity;
        dialog = rel;
    }

        @Override
        public final void onClick(View view) {
            Activity activity = this.activity;
            Dialog rel = dialog;
            ReceiverUtils.dismissDialog(activity, rel);
            ReceiverUtils.cleanUpDialog(activity, rel);
        }
}
