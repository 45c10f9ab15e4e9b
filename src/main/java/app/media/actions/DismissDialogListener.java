/*
 * Cancel-button handler that closes the given dialog through ReceiverUtils without touching any
 * tracks. It dismisses first and cleans up second, the same pair the confirm listener runs after
 * queuing a deletion.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.ReceiverUtils;

public final class DismissDialogListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public DismissDialogListener(Activity activity, Dialog prompt) {
        this.activity = activity;
        dialog = prompt;
    }

        @Override
        public final void onClick(View view) {
            Activity activity = this.activity;
            Dialog prompt = dialog;
            ReceiverUtils.dismissDialog(activity, prompt);
            ReceiverUtils.cleanUpDialog(activity, prompt);
        }
}
