package app.playlist.ops;

import android.app.Activity;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.Objects;

/**
 * Background task that reports a pending playlist delete as failed.
 */
public final class PlaylistDeleteFailTask implements JobRunner.BackgroundTask {
    public final MediaQuery.PlaylistPendingDelete pendingDelete;
    public final Activity activity;

    public PlaylistDeleteFailTask(MediaQuery.PlaylistPendingDelete pendingDelete, Activity activity) {
        this.pendingDelete = pendingDelete;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // The pending delete must have a non-null callback; it always receives false once the
        // error is logged.
        MediaQuery.PlaylistPendingDelete pendingDelete = this.pendingDelete;
        try {
            // Always throws, so the delete is always reported as unsuccessful
            Objects.requireNonNull(pendingDelete);
            throw null;
        } catch (Exception error) {
            AppLog.logError(error);
            pendingDelete.callback.onDeleted(false);
            return;
        }
    }
}
