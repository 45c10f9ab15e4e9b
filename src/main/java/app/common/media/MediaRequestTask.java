/*
 * Each run ends in one of two ways. Either the callback hears the outcome at once, or a
 * PlaylistDeleteRequest is stored in MediaQuery.pendingRequest while a system dialog is open, and
 * the callback is left for the activity result under that request code.
 */
package app.common.media;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Set;

import app.playlist.ops.MediaQuery;
import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;

/**
 * Background task that deletes media store rows. From Android 11 on the user confirms in the
 * system's delete request (result under request code 2201); on Android 10 a
 * RecoverableSecurityException asks for access (code 2200), as in ContentDeleteTask.
 */
public final class MediaRequestTask implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final Set uris;
    public final MediaQuery.PlaylistDeleteCallback callback;

    public MediaRequestTask(Activity activity, Set uris, MediaQuery.PlaylistDeleteCallback callback) {
        this.activity = activity;
        this.uris = uris;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        // A null or finishing activity, or an empty set, reports false without touching the
        // resolver.
        if (activity == null || activity.isFinishing() || uris.isEmpty()) {
            callback.onDeleted(false);
            return;
        }
        ArrayList<Uri> list = new ArrayList<Uri>(uris);
        ContentResolver resolver = activity.getContentResolver();
        try {
            if (DeviceUtils.isAndroid11OrLater()) {
                PendingIntent request = MediaStore.createDeleteRequest(resolver, list);
                // Stored before the dialog starts, so the result for 2201 can find the list and
                // the callback; the callback is not called on this path.
                MediaQuery.pendingRequest = new MediaQuery.PlaylistDeleteRequest(activity, list, callback);
                activity.startIntentSenderForResult(request.getIntentSender(), 2201, null, 0, 0, 0, null);
                return;
            }
            // Older devices delete row by row and add up the rows removed; one deleted row is
            // enough for a true result.
            int deleted = 0;
            for (Uri uri : list) {
                try {
                    deleted += resolver.delete(uri, null, null);
                } catch (SecurityException e) {
                    // The first recoverable refusal ends the loop. Rows deleted so far stay
                    // deleted, the remaining uris are not tried here, and the callback waits for
                    // the answer under 2200.
                    if (DeviceUtils.isAndroid10OrLater() && e instanceof RecoverableSecurityException) {
                        MediaQuery.pendingRequest = new MediaQuery.PlaylistDeleteRequest(activity, uri, null, callback);
                        activity.startIntentSenderForResult(((RecoverableSecurityException) e)
                                .getUserAction().getActionIntent().getIntentSender(), 2200, null, 0, 0, 0, null);
                        return;
                    }
                    // Any other security refusal is logged, and the loop goes on with the next
                    // uri.
                    AppLog.logError(e);
                }
            }
            callback.onDeleted(deleted > 0);
        } catch (Exception e) {
            AppLog.logError(e);
            // Drops any request stored earlier in this run, so a failed launch leaves nothing
            // pending.
            MediaQuery.pendingRequest = null;
            callback.onDeleted(false);
        }
    }
}
