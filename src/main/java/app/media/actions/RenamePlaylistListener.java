/*
 * Save-button handler for the rename dialog. It hands the text field and playlist id to a
 * background RenamePlaylistTask, then either finishes the activity or dismisses the dialog.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;

public final class RenamePlaylistListener implements View.OnClickListener {
    public final long playlistId;
    public final Dialog dialog;
    public final WeakReference activityRef;
    public final EditText nameInput;
    public final boolean finishOnSave;

    public RenamePlaylistListener(WeakReference weak, EditText editText, long playlistId, boolean finishOnSave, Dialog dialog) {
        this.activityRef = weak;
        this.nameInput = editText;
        this.playlistId = playlistId;
        this.finishOnSave = finishOnSave;
        this.dialog = dialog;
    }

        @Override
        public final void onClick(View view) {
            Activity activity = (Activity) activityRef.get();
            // If the activity has already been collected, the click does nothing, and the rename
            // is not started either.
            if (activity != null) {
                JobRunner.runInBackgroundSafely(new RenamePlaylistTask(nameInput, playlistId));
                // finishOnSave chooses the exit: true ends the whole activity, and false only
                // closes the dialog.
                if (finishOnSave) {
                    activity.finish();
                } else {
                    ReceiverUtils.dismissDialog((Activity) activityRef.get(), dialog);
                }
            }
        }
}
