package activity;

import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ReceiverUtils;
import adapter.DefaultAdapter;

/**
 * Rebinds all rows with a payload, so holders get bindPayloads rather than a full bind.
 */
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
            // An empty adapter is skipped, so no zero-length range is notified.
            if ((count = adapter.getItemCount()) > 0) {
                Stopwatch state = ReceiverUtils.state;
                adapter.notifyItemRangeChanged(0, count, new Object());
            }
        }
    }
}
