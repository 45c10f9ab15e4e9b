/*
 * A background task that passes its wrapped task to JobRunner.runWithRetry, together with the
 * stored delay in milliseconds and zero as the third argument.
 */
package app.runtime;

public final class DelayedTask implements JobRunner.BackgroundTask {
    public final JobRunner.BackgroundTask task;

    public final int delayMillis;

    @Override
    public final void execute() {
        JobRunner.runWithRetry(this.task, this.delayMillis, 0);
    }

    public DelayedTask(JobRunner.BackgroundTask task, int delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
    }
}
