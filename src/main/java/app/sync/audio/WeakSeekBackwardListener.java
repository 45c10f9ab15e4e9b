/*
 * Adapts Repeater callbacks to seek tasks. Each onRepeat, including the -1 release call, builds a
 * SeekBackwardTask with the held time and count and hands it to JobRunner. The tasks run
 * separately and exclude each other only through positionLock.
 */
package app.sync.audio;

import app.runtime.JobRunner;

import java.lang.ref.WeakReference;

/**
 * Runs SeekBackwardTask in the background for each repeat. The weak reference lets the
 * receiver be collected, after which callbacks are dropped.
 */
public final class WeakSeekBackwardListener
implements BaseMediaButtonReceiver.RepeatListener {
    public final WeakReference receiverRef;

    @Override
    public final void onRepeat(long heldMillis, int repeatCount) {
        BaseMediaButtonReceiver receiver = (BaseMediaButtonReceiver)this.receiverRef.get();
        if (receiver != null) {
            JobRunner.runInBackgroundSafely(new SeekBackwardTask(heldMillis, repeatCount, receiver));
        }
    }

    public WeakSeekBackwardListener(WeakReference weakReference) {
        this.receiverRef = weakReference;
    }
}
