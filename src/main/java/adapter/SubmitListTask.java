/*
 * Applies a list to a DiffAdapter's differ when the task runs on the main thread. With diff set it
 * calls diffList, otherwise swapList.
 */
package adapter;

import app.runtime.JobRunner;
import item.Item;

import java.util.List;

/**
 * Applies a submitted list on the main thread, diffed or swapped, then reports completion.
 */
public final class SubmitListTask implements JobRunner.MainTask {
    public final DiffAdapter adapter;
    public final boolean diff;
    public final List<Item> items;
    public final CompletionCallback callback;

    public SubmitListTask(DiffAdapter adapter, boolean diff, List<Item> items, CompletionCallback callback) {
        this.adapter = adapter;
        this.diff = diff;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        // With no callback, null is passed and the differ skips the commit step. A stale diff that
        // gets dropped never calls onComplete.
        Runnable done = callback == null ? null : callback::onComplete;
        if (diff) {
            adapter.mDiffer.diffList(items, done);
        } else {
            adapter.mDiffer.swapList(items, done);
        }
    }
}
