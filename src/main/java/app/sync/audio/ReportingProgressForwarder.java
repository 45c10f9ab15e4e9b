package app.sync.audio;

import app.runtime.JobRunner;

import java.lang.ref.WeakReference;

/**
 * Runs PollDelayTask in the background for each progress callback. The weak reference lets the
 * controller be collected, after which callbacks are dropped.
 */
public final class ReportingProgressForwarder
implements AudioRouteController.ProgressCallback {
    public final WeakReference controllerRef;

    @Override
    public final void onRepeat(long delayMillis, int cycleCount) {
        AudioRouteController audioRouteController = (AudioRouteController)this.controllerRef.get();
        long cycles = cycleCount;
        if (audioRouteController != null) {
            JobRunner.runInBackgroundSafely(new PollDelayTask(delayMillis, cycles, audioRouteController));
        }
    }

    public ReportingProgressForwarder(WeakReference weakReference) {
        this.controllerRef = weakReference;
    }
}
