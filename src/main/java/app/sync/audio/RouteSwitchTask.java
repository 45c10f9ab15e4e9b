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
    public final AudioRouteController controller;

    @Override
    public final void execute() {
        boolean restore = this.restoreRoute;
        AudioRouteController audioRouteController = this.controller;
        ReceiverUtils.sleep(800L, new Stopwatch());
        if (AudioRouteController.playState == 1) {
            if (restore) {
                audioRouteController.advance();
                return;
            }
            audioRouteController.prepare();
        }
    }

    public RouteSwitchTask(boolean restoreRoute, AudioRouteController audioRouteController) {
        this.restoreRoute = restoreRoute;
        this.controller = audioRouteController;
    }
}
