package app.ui.actions;

import android.app.ProgressDialog;

import app.audio.AudioFileEditor;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

public final class ProgressUpdateListener implements AudioFileEditor.EditorListener {
    public final ActivityEditRingtone activity;

    public ProgressUpdateListener(ActivityEditRingtone activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onProgress(double fractionComplete) {
        ActivityEditRingtone activity = this.activity;
        long newTime = System.currentTimeMillis();
        // Limits dialog updates to one per 100 ms. Callbacks that arrive sooner skip the update
        // but still return the keepLoading flag.
        if (newTime - activity.lastProgressTime > 100) {
            ProgressDialog progressDialog = activity.progressDialog;
            double max = progressDialog.getMax();
            // Scales the fraction to the dialog's max. For example, 0.25 of a max of 100 gives 25.
            progressDialog.setProgress((int) (max * fractionComplete));
            activity.lastProgressTime = newTime;
        }
        // Returns activity.keepLoading on every call, whether or not the dialog was updated.
        return activity.keepLoading;
    }
}
