/*
 * A shared instance that throttles NewMusicNotifier.checkNewMusic with the shared checkStopwatch,
 * so runs that come again within the window do nothing.
 */
package app.jukebox.util;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

public final class NewMusicCheckTask implements JobRunner.BackgroundTask {
    public static final NewMusicCheckTask instance = new NewMusicCheckTask();

    /**
     * Once the check stopwatch reads more than 10 seconds, it is restarted and new music is checked
     * again. Both steps run under the stopwatch's lock, so other code locking it cannot act
     * between them. Any Throwable is logged.
     */
    @Override
    public final void execute() {
        try {
            Stopwatch stopwatch = NewMusicNotifier.checkStopwatch;
            synchronized (stopwatch) {
                // The reading must be strictly above 10; a reading of exactly 10 still skips the
                // check.
                if (stopwatch.elapsed() > 10L) {
                    // The reset comes before the check, so a check that throws still starts a new
                    // window.
                    stopwatch.reset();
                    NewMusicNotifier.checkNewMusic();
                }
            }
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }
}
