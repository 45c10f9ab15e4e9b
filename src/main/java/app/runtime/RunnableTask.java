/*
 * Adapts a background task to Runnable. Any Throwable from execute is logged through AppLog and
 * does not escape run.
 */
package app.runtime;

public final class RunnableTask implements Runnable {
    public final JobRunner.BackgroundTask task;

    @Override
    public final void run() {
        try {
            task.execute();
        } catch (Throwable t) {
            AppLog.logError(t);
        }

    }

    public RunnableTask(JobRunner.BackgroundTask task) {
        this.task = task;
    }
}
