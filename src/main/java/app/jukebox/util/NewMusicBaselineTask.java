/*
 * A single shared instance either refreshes the new-music baseline time in AppPrefs or, with the
 * notification setting off, cancels the notification.
 */
package app.jukebox.util;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

public final class NewMusicBaselineTask implements JobRunner.BackgroundTask {
    public static final NewMusicBaselineTask instance = new NewMusicBaselineTask();

    /**
     * Records the current time under "aal" while new-music notifications are enabled, and cancels
     * the notification otherwise. Exceptions are logged, not thrown.
     */
    @Override
    public final void execute() {
        Stopwatch stopwatch = NewMusicNotifier.checkStopwatch;
        try {
            if (AppPrefs.isNewMusicNotifEnabled())
                AppPrefs.putLong("aal", System.currentTimeMillis());
            else
                NewMusicNotifier.cancelNotification(false);
        } catch (Exception e) {
            // Failures stop at this log call, so a preference or notification error never reaches
            // the job runner.
            AppLog.logError(e);
        }
    }
}
