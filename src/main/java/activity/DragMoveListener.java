/*
 * Receives drag position changes and posts each one through JobRunner.runOnMainThread as a
 * MoveItemRunnable for the activity's adapter.
 */
package activity;

import app.runtime.JobRunner;
import app.list.adapter.DragSwipeCallback;

public final class DragMoveListener implements DragSwipeCallback.PositionsListener {
    public final BaseListActivity activity;

    public DragMoveListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositionsChanged(int fromPos, int toPos) {
        JobRunner.runOnMainThread(new MoveItemRunnable(activity, fromPos, toPos));
    }
}
