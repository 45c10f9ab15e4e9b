package app.jukebox.util;

import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;

public final class CacheTrimmer implements JobRunner.BackgroundTask {
    public static final CacheTrimmer instance = new CacheTrimmer();

    /**
     * Once the shared store holds more than 10 entries, it is cleared and new music is checked
     * again. Both steps run under the store's lock, so other code locking the store cannot act
     * between them. Any Throwable is logged.
     */
    @Override
    public final void execute() {
        Stopwatch sharedStore = NewMusicNotifier.sharedStore;
        try {
            Stopwatch store = NewMusicNotifier.sharedStore;
            synchronized (store) {
                if (store.size() > 10L) {
                    store.reset();
                    NewMusicNotifier.checkNewMusic();
                }
            }
        } catch (Throwable e) {
            AppLog.logError(e);
        }
    }
}
