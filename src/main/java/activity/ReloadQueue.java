/*
 * Single-thread work queue. The constructor starts a named worker thread over a BlockingQueue,
 * enqueue adds tags while skipping ones already waiting, and subclasses handle each tag in
 * process.
 */
package activity;

import app.runtime.AppLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ReloadQueue {
    public Object nullPlaceholder;
    public boolean stopped;
    public final BlockingQueue<Object> pending;
    public Thread worker;

    public ReloadQueue() {
        nullPlaceholder = new Object();
        stopped = false;
        pending = new LinkedBlockingQueue<>();
        worker = new Thread(new QueueLoopRunnable(this));
        worker.setName("ReloadThread");
        worker.start();
    }

    public void enqueue(Object item) {
        // The queue cannot hold null, so a placeholder object stands in for it
        if (item == null)
            item = nullPlaceholder;
        try {

            // contains uses equals, so a tag already waiting is not queued twice;
            // LinkedBlockingQueue here is unbounded, so put does not block.
            if (pending.contains(item))
                return;
            pending.put(item);
        } catch (Throwable error) {
            AppLog.logError(error);
        }
    }
    public abstract void process(Object tag);

}
