package activity;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;
import adapter.DefaultAdapter;

/**
 * Rebinds one fragment row. The new payload object routes it through the payload bind.
 */
public final class NotifyItemPayloadRunnable implements JobRunner.MainTask {
    public final RecyclerFragment activity;
    public final int position;

    public NotifyItemPayloadRunnable(RecyclerFragment activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void execute() {
        RecyclerFragment activity = this.activity;
        int position = this.position;
        DefaultAdapter adapter = activity.adapter;
        if (adapter != null) {
            Stopwatch state = ReceiverUtils.state;
            // Only positions below the current item count are notified.
            if (adapter.getItemCount() > position) {
                adapter.notifyItemChanged(position, new Object());
            }
        }
    }
}
