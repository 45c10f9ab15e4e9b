/*
 * The forward counterpart of SeekBackwardTask, using the same base-position protocol: repeat count
 * 0 records the current position, positive counts are repeats, and -1 is the release call from
 * Repeater.stop. Each call adds a held-time step to the unchanged base, so seeks grow rather than
 * accumulate. Crossing the item's length calls onNext and carries the overflow into the next item.
 * All reads and writes of lastPosition happen while positionLock is held.
 */
package app.sync.audio;

import app.runtime.AppLog;
import app.runtime.JobRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Seeks forward from the stored base position by a step that grows with heldMillis, moving on to
 * the next item when the step runs past the remaining length.
 */
public final class SeekForwardTask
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
            // positionLock is shared with SeekBackwardTask, so reads and writes of lastPosition
            // never interleave.
            lock.lock();
            // The lock is taken before this try, so finally never unlocks a lock that was not
            // acquired.
            try {
                // A zero count only records the base position that later calls step from. A base
                // of -1 means none was recorded, so nothing happens.
                if (cycles == 0L) {
                    BaseMediaButtonReceiver.lastPosition = receiver.getPosition();
                    return;
                }
                if (BaseMediaButtonReceiver.lastPosition == -1L) {
                    return;
                }
                // For example, 3000 ms gives 30000, 7000 ms gives 2000*40+50000=130000, and 12000
                // ms gives 7000*80+50000=610000.
                long step;
                // The step jumps at the boundaries. 4999 ms gives 49990 and 5000 ms gives 50000,
                // then 9999 ms gives 249960 while 10000 ms gives 450000 as the factor switches
                // from 40 to 80.
                if (held < TimeUnit.SECONDS.toMillis(5L)) {
                    step = held * 10L;
                } else {
                    long excess = held - 5000L;
                    long factor = held < TimeUnit.SECONDS.toMillis(10L) ? 40L : 80L;
                    step = excess * factor + 50000L;
                }
                long target = BaseMediaButtonReceiver.lastPosition + step;
                long remaining = receiver.getDuration();
                // -1 from getDuration means no length is known. Nothing is seeked and the base is
                // left as it was.
                if (remaining == -1L) {
                    return;
                }
                // When the target passes the remaining length, onNext() is called and both the
                // base and the target drop by that length, keeping the overflow as the offset.
                if (target >= remaining) {
                    receiver.onNext();
                    // For example, base 100000, step 130000 and length 200000 give target 230000.
                    // onNext() is called, the seek goes to 30000, and the base becomes -100000.
                    BaseMediaButtonReceiver.lastPosition -= remaining;
                    target -= remaining;
                }
                // Small steps only seek when the count is negative
                if (step > 250L || cycles < 0L) {
                    // A hold of 25 ms gives step 250, which is not above 250, so it seeks only on
                    // the count -1 release call.
                    receiver.onSeek(target);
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

    public SeekForwardTask(long heldMillis, long repeatCount, BaseMediaButtonReceiver receiver) {
        this.heldMillis = heldMillis;
        this.repeatCount = repeatCount;
        this.receiver = receiver;
    }
}
