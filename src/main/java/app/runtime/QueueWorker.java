/*
 * Worker loop for MessageQueueThread, run at minimum priority, taking messages and calling process
 * on each.
 */
package app.runtime;

public final class QueueWorker implements Runnable {
    public final MessageQueueThread queue;

    @Override
    public void run() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        for (; ; ) {
            try {
                try {
                    // An interrupt or an exception from process only restarts the loop, logging
                    // exceptions, so the thread never ends.
                    for (; ; ) {
                        queue.process(queue.queue.take());
                    }
                } catch (InterruptedException ex) {

                }
            } catch (Exception e) {
                AppLog.logError(e);
            }

        }
    }

    public QueueWorker(MessageQueueThread queue) {
        this.queue = queue;
    }
}
