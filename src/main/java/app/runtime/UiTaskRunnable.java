/*
 * Adapts a main-thread task to Runnable. Any Throwable from execute is logged through AppLog and
 * does not escape run.
 */
package app.runtime;

public final class UiTaskRunnable implements Runnable {
    public final JobRunner.MainTask task;

    @Override
    public final void run() {
        try {
            task.execute();
        } catch (Throwable t) {
            AppLog.logError(t);
        }

    }

    public UiTaskRunnable(JobRunner.MainTask task) {
        this.task = task;
    }
}
