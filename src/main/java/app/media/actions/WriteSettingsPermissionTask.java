/*
 * Main-thread job that shows the set-ringtone dialog for a song. On versions where MediaUtils
 * reports at least Marshmallow, it first makes sure the WRITE_SETTINGS special permission is
 * granted.
 */
package app.media.actions;

import android.app.Activity;

import app.permissions.PermissionHelper;
import app.library.album.Song;
import app.runtime.JobRunner;

public final class WriteSettingsPermissionTask implements JobRunner.MainTask {
    public final Activity activity;
    public final Song song;

    public WriteSettingsPermissionTask(Activity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

        @Override
        public final void execute() {
            Activity activity = this.activity;
            Song song = this.song;
            if (MediaUtils.isAtLeastMarshmallow()) {
                // A null activity ends the job here, but only on this branch; older versions pass
                // the activity straight to showSetRingtoneDialog.
                if (activity != null) {
                    if (PermissionHelper.isSpecialPermissionGranted("android.permission.WRITE_SETTINGS")) {
                        MediaUtils.showSetRingtoneDialog(activity, song);
                        return;
                    } else {
                        // Without the permission, the user is asked for it, and a
                        // WeakActivityCallback holding the activity and song receives the result.
                        PermissionHelper.requestPermission(activity, "android.permission.WRITE_SETTINGS", new WeakActivityCallback(activity, song));
                        return;
                    }
                }
                return;
            }
            MediaUtils.showSetRingtoneDialog(activity, song);
        }
}
