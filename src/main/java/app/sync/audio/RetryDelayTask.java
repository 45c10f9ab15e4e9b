package app.sync.audio;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.locks.Lock;

/**
 * Mirror of PollDelayTask that seeks backward from the stored base position and falls back to the
 * previous item when the target goes below zero.
 */
public final class RetryDelayTask
implements JobRunner.BackgroundTask {
    public final long delayMillis;
    public final long cycleCount;
    public final AudioRouteController controller;

    @Override
    public final void execute() {
        long delay = this.delayMillis;
        long cycles = this.cycleCount;
        AudioRouteController audioRouteController = this.controller;
        try {
            Lock lock = AudioRouteController.positionLock;
            lock.lock();
            try {
                // A zero count only records the base position. A base of -1 means none was
                // recorded, so nothing happens.
                if (cycles == 0L) {
                    AudioRouteController.lastPosition = audioRouteController.getPosition();
                    return;
                }
                long position = AudioRouteController.lastPosition;
                if (position == -1L) {
                    return;
                }
                long step;
                // Same step table as PollDelayTask. For example, 4000 ms gives 40000, and 8000 ms
                // gives 3000*40+50000=170000.
                if (delay < 5000L) {
                    step = delay * 10L;
                } else {
                    long excess = delay - 5000L;
                    long factor = delay < 10000L ? 40L : 80L;
                    step = excess * factor + 50000L;
                }
                long target = position - step;
                // A negative target calls prepare(), then shifts both the base and the target up
                // by the remaining length. For example, base 10000, step 30000 and remaining
                // 200000 give target 180000.
                if (target < 0L) {
                    audioRouteController.onPrevious();
                    long remaining = audioRouteController.getDuration();
                    AudioRouteController.lastPosition += remaining;
                    target += remaining;
                }
                // Small steps only seek when the count is negative
                if (step > 250L || cycles < 0L) {
                    audioRouteController.onSeek(target);
                }
                return;
            }
            finally {
                lock.unlock();
            }
        }
        catch (Exception exception) {
            AppLog.logError(exception);
            return;
        }
    }

    public RetryDelayTask(long delayMillis, long cycleCount, AudioRouteController audioRouteController) {
        this.delayMillis = delayMillis;
        this.cycleCount = cycleCount;
        this.controller = audioRouteController;
    }
}
