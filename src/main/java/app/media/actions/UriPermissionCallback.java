/*
 * A permission callback for setting a ringtone from a URI. When granted, it sets the stored URI as
 * the ringtone through MediaUtils; when refused, it only writes an info log.
 */
package app.media.actions;

import android.net.Uri;

import app.permissions.PermissionCallback;
import app.runtime.AppLog;

public class UriPermissionCallback implements PermissionCallback {
    public Uri uri;

    public UriPermissionCallback(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onGranted() {
        MediaUtils.setAsRingtone(uri);
    }

    @Override
    public void onDenied() {
        AppLog.logInfo("Per refused");
    }
}
