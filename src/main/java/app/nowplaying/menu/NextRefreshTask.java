/*
 * Background job that delays a like-state update: it blocks its worker for a fixed 400 ms through
 * ReceiverUtils.sleep, so it must run off the main thread.
 */
package app.nowplaying.menu;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;

public final class NextRefreshTask implements JobRunner.BackgroundTask {
    public final PlayerFragment fragment;

    public NextRefreshTask(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    /**
     * Sleeps 400 ms on the stopwatch, then asks the fragment to schedule its next like-state
     * update.
     */
    @Override
    public final void execute() {
        PlayerFragment playerFragment = this.fragment;
        ReceiverUtils.sleep(400, new Stopwatch());
        playerFragment.scheduleLikeStateUpdate();
    }
}
