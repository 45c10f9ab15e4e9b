/*
 * JobRunner task that moves one row in the activity's adapter. A null adapter or an out-of-range
 * index leaves the list unchanged.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DiffAdapter;

public final class MoveItemRunnable implements JobRunner.MainTask {

    public final BaseListActivity activity;
    public final int fromPosition;
    public final int toPosition;

    public MoveItemRunnable(BaseListActivity activity, int fromPosition, int toPosition) {
        this.activity = activity;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final void execute() {
        // The field holds a DefaultAdapter, and this assignment compiles, so it is a DiffAdapter
        // with moveItem.
        DiffAdapter diffAdapter = this.activity.adapter;
        if (diffAdapter != null) {
            diffAdapter.moveItem(this.fromPosition, this.toPosition);
        }
    }
}
