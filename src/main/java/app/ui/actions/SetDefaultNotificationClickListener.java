/*
 * Holds the editor activity and the sound's uri; the which argument is ignored, so every button
 * this listener is set on has the same effect, and the dialog is not dismissed here.
 */
package app.ui.actions;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import app.runtime.ReceiverUtils;

/**
 * Dialog button that makes uri the default notification sound (TYPE_NOTIFICATION, not the phone
 * ringtone).
 */
public final class SetDefaultNotificationClickListener implements DialogInterface.OnClickListener {
    public final com.aldelia.jukebox.activities.ActivityEditRingtone activity;

    public final Uri uri;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Skipped silently when finishing or without write-settings permission. Errors from the
        // platform call are swallowed.
        if (!activity.isFinishing() && ReceiverUtils.canWriteSettings(activity)) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, uri);
            } catch (SecurityException | IllegalArgumentException e) {}
        }
    }

    public SetDefaultNotificationClickListener(com.aldelia.jukebox.activities.ActivityEditRingtone activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
}
