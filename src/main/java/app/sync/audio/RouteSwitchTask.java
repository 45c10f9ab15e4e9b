package app.sync.audio;

import app.runtime.JobRunner;
import app.runtime.ListState;
import app.runtime.ReceiverUtils;

/**
 * After the 800 awaitState pause, acts only if playState is 1. restoreRoute chooses advance() over
 * prepare(); otherwise nothing happens.
 */
public final class RouteSwitchTask
implements JobRunner.BackgroundTask {
    public final boolean restoreRoute;
    public final BaseMediaButtonReceiver receiver;

    @Override
    public final void execute() {
        boolean restore = this.restoreRoute;
        ReceiverUtils.awaitState(800L, new ListState());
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
