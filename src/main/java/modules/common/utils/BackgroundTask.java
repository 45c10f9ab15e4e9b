/*
 * Runs doInBackground on a JobRunner background thread, then posts onPostExecute with the same
 * trigger and the result to the main thread. The volatile cancelled flag is read both before the
 * job is started and again on the main thread before delivery. This means cancel stops both new
 * executes and results that are still in flight.
 */
package modules.common.utils;

import android.app.Activity;

import app.runtime.JobRunner;

/**
 * Runs doInBackground off the main thread with a trigger object, then onPostExecute with the
 * trigger and its result on the main thread. After cancel, a pending result is dropped and later
 * executes do nothing.
 */
public abstract class BackgroundTask {
    public final String name;
    /**
     * Volatile, because cancel may set the flag on one thread while it is read on the background
     * and main threads.
     */
    public volatile boolean cancelled;

    public BackgroundTask(String name, Activity activity, boolean serial, boolean reportProgress, int priority) {
        this.name = name;
    }

    public abstract Object doInBackground(Object trigger);

    public void onProgressUpdate(Object result) {
    }

    public void onPostExecute(Object trigger, Object result) {
    }

    public void execute(final Object trigger) {
        // Once cancelled, execute starts no job at all.
        if (cancelled) {
            return;
        }
        JobRunner.runInBackground(() -> {
            final Object result = doInBackground(trigger);
            JobRunner.runOnMainThread(() -> {
                // The second check drops a result when cancel came while doInBackground was still
                // running.
                if (!cancelled) {
                    onPostExecute(trigger, result);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
