package activity;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;
import adapter.DefaultAdapter;

/**
 * Rebinds every row of the fragment's adapter with a payload, so holders take the payload bind
 * path.
 */
public final class UpdateAllRunnable implements JobRunner.MainTask {
    public final RecyclerFragment activity;

    public UpdateAllRunnable(RecyclerFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        DefaultAdapter adapter = this.activity.adapter;
        if (adapter != null) {
            int count;
            // An empty adapter is skipped.
            if ((count = adapter.getItemCount()) > 0) {
                Stopwatch state = ReceiverUtils.state;
                adapter.notifyItemRangeChanged(0, count, new Object());
            }
        }
    }
}
