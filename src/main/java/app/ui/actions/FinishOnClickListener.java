/*
 * Dialog button listener that finishes the edit-ringtone activity on any click; which button was
 * pressed is ignored, so every button closes the screen.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ActivityEditRingtone activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }

    public FinishOnClickListener(ActivityEditRingtone activity) {
        this.activity = activity;
    }
}
