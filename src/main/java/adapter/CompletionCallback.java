/*
 * Adds onComplete to the list update callbacks; SubmitListTask passes it as the commit step.
 */
package adapter;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * List update callback that is also told when a submitted list has been applied.
 */
public interface CompletionCallback extends ListUpdateCallback {
    void onComplete();
}
