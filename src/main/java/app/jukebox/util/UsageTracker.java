package app.jukebox.util;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

public final class UsageTracker implements JobRunner.BackgroundTask {
    public static final UsageTracker instance = new UsageTracker();

    /**
     * Records the current time under "aal" while new-music notifications are enabled, and cancels
     * the notification otherwise. Exceptions are logged, not thrown.
     */
    @Override
    public final void execute() {
        Stopwatch sharedStore = NewMusicNotifier.sharedStore;
        try {
            if (AppPrefs.isNewMusicNotifEnabled())
                AppPrefs.putLong("aal", System.currentTimeMillis());
            else
                NewMusicNotifier.cancelNotification(false);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }
}
