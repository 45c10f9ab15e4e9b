/*
 * Storage-access callback that resumes a waiting playlist delete by passing the grant flag to a
 * PlaylistDeleteConfirmListener built over the pending delete and the stored activity.
 */
package app.permissions;

import android.app.Activity;

import app.playlist.ops.MediaQuery;
import app.playlist.ops.PlaylistDeleteConfirmListener;
import app.runtime.StorageUtils;

/**
 * Storage access for a playlist delete (request code 2202): the pending delete is retried or
 * reported as failed.
 */
public final class AccessResultHandler implements StorageUtils.Callback {
    public final Activity activity;

    public AccessResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccessResult(boolean granted) {
        // The shared slot is read when the result arrives, not at construction, so it sees
        // whatever delete is pending then; with none, the result is dropped.
        MediaQuery.PlaylistPendingDelete pendingDelete = MediaQuery.pendingDelete;
        if (pendingDelete != null)
            new PlaylistDeleteConfirmListener(pendingDelete, activity).onConfirm(granted);
    }
}
