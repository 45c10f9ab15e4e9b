/*
 * Deletes the rows matching a selection under a content URI through the activity's content
 * resolver, and reports whether any row went away. On Android 10 or later, the provider may throw
 * a RecoverableSecurityException. The task then stores a MediaQuery.PlaylistDeleteRequest in the
 * shared MediaQuery.pendingRequest and opens the system consent screen with request code 2200,
 * leaving the result to be handled elsewhere. The final check treats a null pendingRequest as
 * failure, so each path that clears it reports false to a non-null callback.
 */
package app.playlist.ops;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.net.Uri;

import app.runtime.AppLog;
import app.runtime.DeviceUtils;
import app.runtime.JobRunner;

/**
 * Background task that deletes content rows, asking the user for access when required.
 */
public final class ContentDeleteTask implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final Uri uri;
    public final String selection;
    public final MediaQuery.PlaylistDeleteCallback callback;

    public ContentDeleteTask(Activity activity, Uri uri, String selection, MediaQuery.PlaylistDeleteCallback callback) {
        this.activity = activity;
        this.uri = uri;
        this.selection = selection;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        Activity resolvedActivity = activity;
        Uri resolvedUri = uri;
        String resolvedSelection = selection;
        MediaQuery.PlaylistDeleteCallback resolvedCallback = callback;
        if (resolvedActivity != null) {
            try {
                // A finishing activity skips the delete and falls through to the final check. The
                // callback then hears false only if no request is pending in
                // MediaQuery.pendingRequest.
                if (!resolvedActivity.isFinishing()) {
                    int deleted = resolvedActivity.getContentResolver().delete(
                            resolvedUri, resolvedSelection, null);
                    if (resolvedCallback != null) {
                        // At least one removed row counts as success, and a count of 0 reports
                        // false. The return skips the final check.
                        resolvedCallback.onDeleted(deleted > 0);
                    }
                    return;
                }
            } catch (SecurityException recoverableSecurityException) {
                if (DeviceUtils.isAndroid10OrLater()) {
                    if (recoverableSecurityException instanceof RecoverableSecurityException) {
                        // Ask the user to grant access, then retry through the pending request
                        try {
                            // The request is stored before the consent screen opens, so the
                            // activity, URI, selection and callback are at hand when the result
                            // for code 2200 arrives.
                            MediaQuery.pendingRequest = new MediaQuery.PlaylistDeleteRequest(
                                    resolvedActivity, resolvedUri, resolvedSelection, resolvedCallback);
                            resolvedActivity.startIntentSenderForResult(
                                    ((RecoverableSecurityException) recoverableSecurityException)
                                            .getUserAction().getActionIntent().getIntentSender(),
                                    2200, null, 0, 0, 0, null);
                        } catch (Throwable e) {
                            // If launching fails, failure is reported here. pendingRequest stays
                            // set, so the final check does not report it a second time.
                            AppLog.logError(e);
                            if (resolvedCallback != null) {
                                resolvedCallback.onDeleted(false);
                            }
                        }
                    } else {
                        // Clearing the request makes the final check report failure for security
                        // errors that offer no user action.
                        MediaQuery.pendingRequest = null;
                    }
                } else {
                    MediaQuery.pendingRequest = null;
                }
            } catch (Exception ignored) {
                // Other exceptions are reported as a failed delete below
            }
        }
        // Without a pending access request the delete has failed
        if (MediaQuery.pendingRequest == null && resolvedCallback != null) {
            resolvedCallback.onDeleted(false);
        }
    }
}
