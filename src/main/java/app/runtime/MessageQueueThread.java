/*
 * Each instance starts a QueueWorker thread at construction that passes queued messages to process
 * one by one, in arrival order.
 */
package app.runtime;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class MessageQueueThread<T> {
    public final BlockingQueue<T> queue;
    public Thread thread;

    public MessageQueueThread() {
        this.queue = new LinkedBlockingQueue<>();
        thread = new Thread(new QueueWorker(this));
        thread.start();
    }

    public void enqueue(T message) {
        try {
            queue.put(message);
        } catch (InterruptedException e) {
            AppLog.logError(e);
            Thread.currentThread().interrupt();
            // On interrupt the flag is restored and the message added anyway, so it is not lost.
            queue.add(message);
        }
    }

    public abstract void process(T message);
}
