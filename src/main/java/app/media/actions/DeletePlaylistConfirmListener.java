/*
 * Confirm handler of a playlist delete dialog: it carries the activity twice, strongly for the
 * DeletePlaylistTask and through a raw WeakReference for the dismissal, plus the playlist id and
 * the dialog, all fixed at construction.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;

/**
 * A click queues a DeletePlaylistTask for playlistId, then dismisses the dialog.
 */
public final class DeletePlaylistConfirmListener implements View.OnClickListener {
    public final Activity activity;
    public final long playlistId;
    public final Dialog dialog;
    public final WeakReference activityRef;

    public DeletePlaylistConfirmListener(Activity activity, long playlistId, WeakReference activityRef, Dialog dialog) {
        this.activity = activity;
        this.playlistId = playlistId;
        this.activityRef = activityRef;
        this.dialog = dialog;
    }

        @Override
        public final void onClick(View view) {
            Activity activity = this.activity;
            long playlistId = this.playlistId;
            // ref.get() is cast to Activity below, so the reference must point to an Activity or
            // hold null.
            WeakReference ref = activityRef;
            Dialog dialog = this.dialog;
            // The task gets the strong activity reference while the dismiss uses the weak one,
            // which may already be null.
            JobRunner.runInBackgroundSafely(new DeletePlaylistTask(activity, playlistId));
            // The dialog is dismissed right after the task is queued, without waiting for the
            // delete to finish.
            ReceiverUtils.dismissDialog((Activity) ref.get(), dialog);
        }
}
