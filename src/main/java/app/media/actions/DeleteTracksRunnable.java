package app.media.actions;

import android.app.Activity;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.ArrayList;

/**
 * Background job used on Android 11 and later, where no confirm dialog comes first; hands the ids
 * to MediaUtils.deleteFromMediaStore.
 */
public final class DeleteTracksRunnable implements JobRunner.BackgroundTask {
    public final Activity activity;
    public final ArrayList trackIds;

    public DeleteTracksRunnable(Activity activity, ArrayList trackIds) {
        this.activity = activity;
        this.trackIds = trackIds;
    }

        @Override
        public final void execute() {
            Activity activity = this.activity;
            ArrayList trackIds = this.trackIds;
            try {
                MediaUtils.deleteFromMediaStore(activity, trackIds);
            } catch (Throwable th) {
                AppLog.logError(th);
            }
        }
}
