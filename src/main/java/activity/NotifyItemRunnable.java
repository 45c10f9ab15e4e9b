/*
 * JobRunner task that refreshes one row of the activity's adapter with a fresh Object payload, so
 * DiffAdapter sends it to the item's bindPayloads instead of a full bind.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DefaultAdapter;

public final class NotifyItemRunnable implements JobRunner.MainTask {
    public final BaseListActivity activity;
    public final int position;

    public NotifyItemRunnable(BaseListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = activity.adapter;
        if (adapter != null) {
            // Skipped when the position is not below the item count.
            if (adapter.getItemCount() > position) {
                adapter.notifyItemChanged(position, new Object());
            }
        }
    }
}
