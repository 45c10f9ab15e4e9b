package app.sync.audio;

import app.runtime.JobRunner;

import java.lang.ref.WeakReference;

/**
 * Runs RetryDelayTask in the background for each progress callback. The weak reference lets the
 * controller be collected, after which callbacks are dropped.
 */
public final class ProgressForwarder
implements AudioRouteController.ProgressCallback {
    public final WeakReference controllerRef;

    @Override
    public final void onRepeat(long delayMillis, int cycleCount) {
        AudioRouteController audioRouteController = (AudioRouteController)this.controllerRef.get();
        long cycles = cycleCount;
        if (audioRouteController != null) {
            JobRunner.runInBackgroundSafely(new RetryDelayTask(delayMillis, cycles, audioRouteController));
        }
    }

    public ProgressForwarder(WeakReference weakReference) {
        this.controllerRef = weakReference;
    }
}
