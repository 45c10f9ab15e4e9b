package app.sync.audio;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

/**
 * After the 800 ms sleep, acts only if playState is 1. restoreRoute chooses advance() over
 * prepare(); otherwise nothing happens.
 */
public final class RouteSwitchTask
implements JobRunner.BackgroundTask {
    public final boolean restoreRoute;
    public final BaseMediaButtonReceiver receiver;

    @Override
    public final void execute() {
        boolean restore = this.restoreRoute;
        ReceiverUtils.sleep(800L, new Stopwatch());
        if (BaseMediaButtonReceiver.playState == 1) {
            if (restore) {
                receiver.advance();
                return;
            }
            receiver.prepare();
        }
    }

    public RouteSwitchTask(boolean restoreRoute, BaseMediaButtonReceiver receiver) {
        this.restoreRoute = restoreRoute;
        this.receiver = receiver;
    }
}
