package app.nowplaying.menu;

import app.runtime.JobRunner;
import app.runtime.ListState;
import app.runtime.ReceiverUtils;

public final class NextRefreshTask implements JobRunner.BackgroundTask {
    public final PlayerFragment fragment;

    public NextRefreshTask(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    /**
     * Sends a ListState with a delay of 400, then asks the fragment to schedule its next position
     * update.
     */
    @Override
    public final void execute() {
        PlayerFragment playerFragment = this.fragment;
        ReceiverUtils.sendDelayed(400, new ListState());
        playerFragment.scheduleLikeStateUpdate();
    }
}
