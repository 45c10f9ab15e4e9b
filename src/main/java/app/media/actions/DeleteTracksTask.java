/*
 * Background job started by the confirm button of the delete dialog. It holds the activity and the
 * id list so the media-store removal runs outside the click handler.
 */
package app.media.actions;

import android.app.Activity;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background job that passes the track ids to MediaUtils.deleteFromMediaStore.
 */
public final class DeleteTracksTask implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final ArrayList trackIds;

    public DeleteTracksTask(Activity activity, ArrayList trackIds) {
        this.activity = activity;
        this.trackIds = trackIds;
    }

        @Override
        public final void execute() {
            Activity activity = this.activity;
            ArrayList trackIds = this.trackIds;
            // Any Throwable, errors included, is logged and swallowed, so a failed deletion only
            // leaves a log entry.
            try {
                MediaUtils.deleteFromMediaStore(activity, trackIds);
            } catch (Throwable th) {
                AppLog.logError(th);
            }
        }
}
