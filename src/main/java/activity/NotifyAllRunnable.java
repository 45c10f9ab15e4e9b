/*
 * JobRunner task that marks every row of the activity's adapter changed without a payload, so each
 * row is fully rebound. An empty or missing adapter is skipped.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DefaultAdapter;

public final class NotifyAllRunnable implements JobRunner.MainTask {
    public final BaseListActivity activity;

    public NotifyAllRunnable(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = this.activity.adapter;
        if (adapter != null) {
            int count;
            if ((count = adapter.getItemCount()) > 0) {
                adapter.notifyItemRangeChanged(0, count);
            }
        }
    }
}
