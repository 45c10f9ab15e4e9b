package app.sync.audio;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Seeks forward from the stored base position by a step that grows with delayMillis, moving on to
 * the next item when the step runs past the remaining length.
 */
public final class PollDelayTask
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
            // positionLock is shared with RetryDelayTask, so reads and writes of lastPosition
            // never interleave.
            lock.lock();
            try {
                // A zero count only records the base position that later calls step from. A base
                // of -1 means none was recorded, so nothing happens.
                if (cycles == 0L) {
                    AudioRouteController.lastPosition = audioRouteController.getPosition();
                    return;
                }
                if (AudioRouteController.lastPosition == -1L) {
                    return;
                }
                // For example, 3000 ms gives 30000, 7000 ms gives 2000*40+50000=130000, and 12000
                // ms gives 7000*80+50000=610000.
                long step;
                if (delay < TimeUnit.SECONDS.toMillis(5L)) {
                    step = delay * 10L;
                } else {
                    long excess = delay - 5000L;
                    long factor = delay < TimeUnit.SECONDS.toMillis(10L) ? 40L : 80L;
                    step = excess * factor + 50000L;
                }
                long target = AudioRouteController.lastPosition + step;
                long remaining = audioRouteController.getDuration();
                if (remaining == -1L) {
                    return;
                }
                // When the target passes the remaining length, advance() is called and both the
                // base and the target drop by that length, keeping the overflow as the offset.
                if (target >= remaining) {
                    audioRouteController.onNext();
                    AudioRouteController.lastPosition -= remaining;
                    target -= remaining;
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

    public PollDelayTask(long delayMillis, long cycleCount, AudioRouteController audioRouteController) {
        this.delayMillis = delayMillis;
        this.cycleCount = cycleCount;
        this.controller = audioRouteController;
    }
}
