/*
 * Receives the user's answer to a storage-access prompt for a pending playlist delete. On consent
 * it hands the stored PlaylistPendingDelete and the activity to MediaQuery.retryDelete; on refusal
 * it reports failure through that delete's callback.
 */
package app.playlist.ops;

import android.app.Activity;

import app.runtime.StorageUtils;

/**
 * Retries a pending playlist delete once storage access was granted.
 */
public final class PlaylistDeleteConfirmListener implements StorageUtils.ConfirmCallback {
    public final MediaQuery.PlaylistPendingDelete pendingDelete;
    public final Activity activity;

    public PlaylistDeleteConfirmListener(MediaQuery.PlaylistPendingDelete pendingDelete, Activity activity) {
        this.pendingDelete = pendingDelete;
        this.activity = activity;
    }

    @Override
    public final void onConfirm(boolean allowed) {
        MediaQuery.PlaylistPendingDelete pendingDelete = this.pendingDelete;
        Activity resolvedActivity = activity;
        if (allowed) {
            if (pendingDelete.callback != null) {
                // The retry runs only when there is a callback to receive its outcome.
                MediaQuery.retryDelete(resolvedActivity, pendingDelete);
            }
        } else {
            pendingDelete.callback.onDeleted(false);
        }
    }
}
