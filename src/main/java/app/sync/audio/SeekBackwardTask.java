/*
 * Runs under positionLock. A repeat count of 0 stores the receiver's current position as the base,
 * and later counts compute a target below that base from how long the button has been held. The
 * step is measured from the unchanged base, so each repeat seeks to a point further back rather
 * than accumulating moves. Exceptions from the receiver are logged and go no further.
 */
package app.sync.audio;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.locks.Lock;

/**
 * Mirror of SeekForwardTask that seeks backward from the stored base position and falls back to the
 * previous item when the target goes below zero.
 */
public final class SeekBackwardTask
implements JobRunner.BackgroundTask {
    public final long heldMillis;
    public final long repeatCount;
    public final BaseMediaButtonReceiver receiver;

    @Override
    public final void execute() {
        long held = this.heldMillis;
        long cycles = this.repeatCount;
        try {
            Lock lock = BaseMediaButtonReceiver.positionLock;
            lock.lock();
            try {
                // A zero count only records the base position. A base of -1 means none was
                // recorded, so nothing happens.
                if (cycles == 0L) {
                    BaseMediaButtonReceiver.lastPosition = receiver.getPosition();
                    return;
                }
                long position = BaseMediaButtonReceiver.lastPosition;
                if (position == -1L) {
                    return;
                }
                long step;
                // Same step table as SeekForwardTask. For example, 4000 ms gives 40000, and 8000 ms
                // gives 3000*40+50000=170000.
                if (held < 5000L) {
                    step = held * 10L;
                } else {
                    long excess = held - 5000L;
                    long factor = held < 10000L ? 40L : 80L;
                    step = excess * factor + 50000L;
                }
                // The base is not reduced by the step, so the next repeat subtracts its larger
                // step from the same starting point.
                long target = position - step;
                // A negative target calls onPrevious(), then shifts both the base and the target up
                // by the remaining length. For example, base 10000, step 30000 and remaining
                // 200000 give target 180000.
                if (target < 0L) {
                    receiver.onPrevious();
                    // The length is read after onPrevious() returns.
                    long remaining = receiver.getDuration();
                    // Shifting the base by that length makes later repeats in the same hold
                    // measure from the end of that item.
                    BaseMediaButtonReceiver.lastPosition += remaining;
                    target += remaining;
                }
                // Small steps only seek when the count is negative
                if (step > 250L || cycles < 0L) {
                    // For example, a hold of 20 ms gives step 200, so only the release call with
                    // count -1 seeks. At 30 ms the step of 300 seeks on every repeat.
                    receiver.onSeek(target);
                }
                return;
            }
            finally {
                lock.unlock();
            }
        }
        catch (Exception exception) {
            // Reached after finally has released positionLock, so a failing receiver call leaves
            // the lock free for the next task.
            AppLog.logError(exception);
            return;
        }
    }

    public SeekBackwardTask(long heldMillis, long repeatCount, BaseMediaButtonReceiver receiver) {
        this.heldMillis = heldMillis;
        this.repeatCount = repeatCount;
        this.receiver = receiver;
    }
}
