/*
 * Click handler for the set-as-ringtone dialog. It sets uri as the ringtone, but on Marshmallow
 * and later it first asks for the WRITE_SETTINGS special permission if that is missing. It then
 * posts RingtoneSetTask and dismisses the dialog.
 */
package app.ui.actions;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.permissions.PermissionHelper;
import app.media.actions.MediaUtils;
import app.media.actions.UriPermissionCallback;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;

public final class RingtoneSetClickListener implements View.OnClickListener {
    public final ActivityEditRingtone activity;
    public final Uri uri;
    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        ActivityEditRingtone activity = this.activity;
        Uri uri = this.uri;
        Dialog dialog = this.dialog;
        if (MediaUtils.isAtLeastMarshmallow()) {
            if (PermissionHelper.isSpecialPermissionGranted("android.permission.WRITE_SETTINGS")) {
                MediaUtils.setAsRingtone(uri);
            } else {
                // In this branch the ringtone is not set here; the uri travels in a
                // UriPermissionCallback to the permission request.
                PermissionHelper.requestPermission(activity, "android.permission.WRITE_SETTINGS", new UriPermissionCallback(uri));
            }
        } else {
            MediaUtils.setAsRingtone(uri);
        }
        // RingtoneSetTask is posted on every path, including the one still waiting on the
        // permission request.
        JobRunner.runOnMainThread(new RingtoneSetTask(activity, uri));
        ReceiverUtils.dismissDialog(activity, dialog);
    }

    public RingtoneSetClickListener(ActivityEditRingtone activity, Uri uri, Dialog dialog) {
        this.activity = activity;
        this.uri = uri;
        this.dialog = dialog;
    }
}
