/*
 * JobRunner task that refreshes every row of the activity's adapter with one shared Object
 * payload, sending each row through its item's bindPayloads. Nothing happens on an empty list.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DefaultAdapter;

public final class NotifyRangePayloadRunnable implements JobRunner.MainTask {
    public final BaseListActivity activity;

    public NotifyRangePayloadRunnable(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = activity.adapter;
        if (adapter != null) {
            int count;
            if ((count = adapter.getItemCount()) > 0) {
                adapter.notifyItemRangeChanged(0, count, new Object());
            }
        }
    }
}
