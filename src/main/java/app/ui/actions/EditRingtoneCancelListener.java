/*
 * Clears the ring-tone editor's keepLoading flag when its dialog is cancelled, so the activity's
 * loading code can see that it should stop.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

public final class EditRingtoneCancelListener implements DialogInterface.OnCancelListener {
    public final ActivityEditRingtone activity;

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.keepLoading = false;
    }

    public EditRingtoneCancelListener(ActivityEditRingtone activity) {
        this.activity = activity;
    }
}
