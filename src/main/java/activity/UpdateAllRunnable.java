/*
 * JobRunner task that refreshes every row of the fragment's adapter with one shared Object
 * payload, sending each row through its item's bindPayloads. Nothing happens on an empty list.
 */
package activity;

import app.runtime.JobRunner;
import adapter.DefaultAdapter;

public final class UpdateAllRunnable implements JobRunner.MainTask {
    public final RecyclerFragment fragment;

    public UpdateAllRunnable(RecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            int count;
            if ((count = adapter.getItemCount()) > 0) {
                adapter.notifyItemRangeChanged(0, count, new Object());
            }
        }
    }
}
