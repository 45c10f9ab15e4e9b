/*
 * JobRunner task that refreshes one row of the fragment's adapter with a fresh Object payload, so
 * DiffAdapter sends it to the item's bindPayloads instead of a full bind.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DefaultAdapter;

public final class NotifyItemPayloadRunnable implements JobRunner.MainTask {
    public final RecyclerFragment fragment;
    public final int position;

    public NotifyItemPayloadRunnable(RecyclerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = fragment.adapter;
        if (adapter != null) {
            // Skipped when the position is not below the item count.
            if (adapter.getItemCount() > position) {
                adapter.notifyItemChanged(position, new Object());
            }
        }
    }
}
