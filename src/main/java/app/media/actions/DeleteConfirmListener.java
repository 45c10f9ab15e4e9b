/*
 * Click handler for the delete dialog's confirm button: it queues a DeleteTracksTask with the
 * stored activity and track ids on JobRunner's async path, then dismisses the dialog and cleans it
 * up through ReceiverUtils.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.util.ArrayList;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final Activity activity;
    public final ArrayList trackIds;
    public final Dialog dialog;

    public DeleteConfirmListener(Activity activity, ArrayList trackIds, Dialog dialog) {
        this.activity = activity;
        this.trackIds = trackIds;
        this.dialog = dialog;
    }

        @Override
        public final void onClick(View view) {
            Activity activity = this.activity;
            ArrayList trackIds = this.trackIds;
            Dialog dialog = this.dialog;
            // The dialog is dismissed and cleaned up after the job is handed to JobRunner,
            // whatever the job's outcome.
            JobRunner.postAsync(new DeleteTracksTask(activity, trackIds));
            ReceiverUtils.dismissDialog(activity, dialog);
            ReceiverUtils.cleanUpDialog(activity, dialog);
        }
}
