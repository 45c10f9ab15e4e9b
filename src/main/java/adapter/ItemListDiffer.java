/*
 * Keeps the adapter's current list and moves it to a new one, either by a plain swap or by running
 * DiffUtil against the current list, and reports the change to a ListUpdateCallback. Each
 * submission raises generation. diffList compares the generation it captured with the current
 * value after the diff and drops its result if a newer submission came in. After either path,
 * notifyListChanged gives listeners the previous and the new list, then runs the commit callback.
 * list is the mutable copy, and currentList is an unmodifiable view of it.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the adapter's current list. A new list is either swapped in at once or diffed against the
 * current one; a newer submission (a higher generation) makes an older diff result stale.
 */
public class ItemListDiffer<T> {

    public final List<AsyncListDiffer.ListListener<T>> listeners = new CopyOnWriteArrayList<>();
    public final ListUpdateCallback updateCallback;
    public final DiffUtil.ItemCallback<T> itemCallback;
    public List<T> list;
    public List<T> currentList = Collections.emptyList();
    /**
     * Counts submissions; only the newest one may commit a diff result.
     */
    public int generation;

    public ItemListDiffer(ListUpdateCallback updateCallback, DiffUtil.ItemCallback<T> itemCallback) {
        this.updateCallback = updateCallback;
        this.itemCallback = itemCallback;
    }

    /**
     * Replaces the list and reports it as one removal and one insertion.
     */
    public void swapList(List<T> newList, Runnable commitCallback) {
        ++generation;
        List<T> previousList = currentList;
        // The caller's list is copied, so later changes to it do not reach the adapter.
        list = new ArrayList<>(newList);
        currentList = Collections.unmodifiableList(list);
        // Example: going from 3 rows to 2 reports onRemoved(0, 3), then onInserted(0, 2). An empty
        // side reports nothing.
        if (!previousList.isEmpty()) {
            updateCallback.onRemoved(0, previousList.size());
        }
        if (!list.isEmpty()) {
            updateCallback.onInserted(0, list.size());
        }
        notifyListChanged(previousList, commitCallback);
    }

    /**
     * Diffs the new list against the current one and dispatches the differences.
     */
    public void diffList(List<T> newList, Runnable commitCallback) {
        final int runGeneration = ++generation;
        final List<T> oldList = currentList;
        final List<T> copy = new ArrayList<>(newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return copy.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return itemCallback.areItemsTheSame(oldList.get(oldItemPosition), copy.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return itemCallback.areContentsTheSame(oldList.get(oldItemPosition), copy.get(newItemPosition));
            }
        });
        // If generation moved on while the diff ran, a newer submission owns the list. This result
        // is then dropped, and neither listeners nor the commit callback hear of it.
        if (generation != runGeneration) {
            return;
        }
        // The list is replaced before dispatch, so positions reported to updateCallback already
        // match currentList.
        list = copy;
        currentList = Collections.unmodifiableList(copy);
        result.dispatchUpdatesTo(updateCallback);
        notifyListChanged(oldList, commitCallback);
    }

    public void notifyListChanged(@NonNull List<T> previousList, Runnable commitCallback) {
        // listeners is copy-on-write, so a listener may add or remove listeners during this loop
        // without breaking the iteration.
        for (AsyncListDiffer.ListListener<T> listener : listeners) {
            listener.onCurrentListChanged(previousList, currentList);
        }
        if (commitCallback != null) {
            commitCallback.run();
        }
    }
}
