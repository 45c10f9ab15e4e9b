/*
 * A permission callback that opens the set-ringtone dialog for the stored song once permission is
 * granted. The activity is held weakly, so a pending request does not keep it alive. If the
 * activity was collected by the time the grant arrives, nothing is shown. A refusal only logs.
 */
package app.media.actions;

import android.app.Activity;

import app.library.album.Song;
import app.permissions.PermissionCallback;
import app.runtime.AppLog;

import java.lang.ref.WeakReference;

public class WeakActivityCallback implements PermissionCallback {
    public Song song;
    public WeakReference<Activity> activityRef;

    public WeakActivityCallback(Activity activity, Song song) {
        this.song = song;
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onGranted() {
        Activity activity = activityRef.get();
        if (activity != null) {
            MediaUtils.showSetRingtoneDialog(activity, song);
        }
    }

    @Override
    public void onDenied() {
        AppLog.logInfo("Per refused");
    }
}
