package app.nowplaying.menu;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

public final class DelayedRefreshListener implements JobRunner.BackgroundTask {
    public final PlayerFragment fragment;

    public DelayedRefreshListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    /**
     * Sends a Stopwatch with a delay of 400, then asks the fragment to schedule its next position
     * update.
     */
    @Override
    public final void execute() {
        PlayerFragment playerFragment = this.fragment;
        ReceiverUtils.sendDelayed(400, new Stopwatch());
        playerFragment.schedulePositionUpdate();
    }
}
