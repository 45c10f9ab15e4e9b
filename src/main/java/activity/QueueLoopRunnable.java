/*
 * Worker loop for a ReloadQueue. It lowers its thread's priority, then blocks on the pending queue
 * and hands each entry to process until the owner's stopped flag is set. An interrupt only wakes
 * the wait so the flag is checked again, and other exceptions are logged without ending the loop.
 */
package activity;

import app.runtime.AppLog;

public final class QueueLoopRunnable implements Runnable {

    public final ReloadQueue owner;

    public QueueLoopRunnable(ReloadQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReloadQueue queue = this.owner;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        while (!queue.stopped) {
            try {
                Object item = queue.pending.take();
                // The queue's null placeholder is passed to process as null.
                boolean isPlaceholder = item == queue.nullPlaceholder;
                if (isPlaceholder) {
                    item = null;
                }
                queue.process(item);
            } catch (InterruptedException ie) {
                // Ignore
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }
}
