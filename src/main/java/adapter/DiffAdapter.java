/*
 * RecyclerView adapter whose rows are Item objects held in an ItemListDiffer, which reports
 * changes back to this adapter through an AdapterListUpdateCallback. Each item supplies its own
 * view type, view holder and binding, so the adapter only looks items up by position. submitList
 * hands new lists to the main thread, while moveItem reorders the current list directly for drag
 * moves.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.util.StringUtils;
import app.runtime.JobRunner;
import item.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter backed by an {@link ItemListDiffer}, with support for item moves and payload binds
 */
public class DiffAdapter extends BaseItemAdapter {

    public final ItemListDiffer<Item> mDiffer;

    public final AsyncListDiffer.ListListener<Item> mListListener = new AsyncListDiffer.ListListener<Item>() {
        @Override
        public void onCurrentListChanged(@NonNull List<Item> previousList, @NonNull List<Item> currentList) {
        }
    };

    public DiffAdapter() {
        // Both identity and contents use equals, so two unequal items always count as different
        // rows, and an edited item shows up as a removal plus an insertion rather than a change.
        mDiffer = new ItemListDiffer<>(new AdapterListUpdateCallback(this), new DiffUtil.ItemCallback<Item>() {
            @Override
            public boolean areItemsTheSame(@NonNull Item item1, @NonNull Item item2) {
                return item1.equals(item2);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Item item1, @NonNull Item item2) {
                return item1.equals(item2);
            }
        });
        mDiffer.listeners.add(mListListener);
    }

    @Override
    public Item getItem(int position) {
        // Returns null instead of throwing for a position outside the current list.
        try {
            return mDiffer.currentList.get(position);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public int getViewTypePosition(RecyclerView.ViewHolder holder) {
        // Counts earlier rows of another view type and subtracts them, which gives the holder's
        // index among rows of its own type. Example: with types A, B, A, B and the holder at
        // position 3 (type B), two A rows are counted, so the result is 1.
        int expectedType = holder.getItemViewType();
        int absolutePosition = holder.getAdapterPosition();
        int otherTypeCount = 0;

        for (int i = 0; i < absolutePosition && i < mDiffer.currentList.size(); i++) {
            try {
                Item item = mDiffer.currentList.get(i);
                if (item.getViewType() != expectedType) {
                    otherTypeCount++;
                }
            } catch (Exception e) {
                break;
            }
        }
        // A position of -1 skips the loop, and Math.max clamps the result to 0.
        return Math.max(0, absolutePosition - otherTypeCount);
    }

    @Override
    public synchronized void submitList(List<Item> items, boolean diff, @Nullable CompletionCallback callback) {

        items.size();
        // Hands the list, diff flag and callback to the main thread in a SubmitListTask; the list
        // is not applied before this returns.
        JobRunner.runOnMainThread(new SubmitListTask(this, diff, items, callback));
    }

    public void moveItem(final int iFrom, final int iTo) {
        ItemListDiffer<Item> differ = this.mDiffer;
        // Both indices must lie inside the current list; otherwise nothing happens.
        if (iFrom >= 0 && iTo >= 0 && iFrom < differ.currentList.size() && iTo < differ.currentList.size()) {
            // Bumping the generation marks this move as the latest change to the list.
            int generation = ++differ.generation;
            List<Item> previousList = differ.currentList;
            if (previousList != null && iFrom < previousList.size() && iTo < previousList.size()) {
                ArrayList<Item> movedList = new ArrayList<>(previousList);
                // The item is removed and then inserted: moving 0 to 2 in [a,b,c,d] gives
                // [b,c,a,d].
                movedList.add(iTo, movedList.remove(iFrom));
                // Only apply if no newer list was scheduled meanwhile
                if (differ.generation == generation) {
                    // Both the mutable copy and its read-only view are replaced. The adapter then
                    // gets a single move notification, and the listeners get the previous list.
                    differ.list = movedList;
                    differ.currentList = Collections.unmodifiableList(movedList);
                    differ.updateCallback.onMoved(iFrom, iTo);
                    differ.notifyListChanged(previousList, null);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDiffer.currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position outside the list.
        try {
            Item item = mDiffer.currentList.get(position);
            return item.getViewType();
        } catch (Throwable t) {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = mDiffer.currentList.get(position);
        item.bindHolder(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is built by the first current item with the requested type, so that type must
        // still be in the list when RecyclerView asks for it; otherwise this throws.
        List<Item> items = mDiffer.currentList;
        for (Item item : items) {
            if (viewType == item.getViewType()) {
                return item.createViewHolder(parent);
            }
        }
        throw new IllegalStateException(StringUtils.concat("No ViewHolder found for viewType: ", viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind; otherwise the item decides how to apply the
        // payloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Item item = mDiffer.currentList.get(position);
            item.bindPayloads(holder, position, payloads);
        }
    }
}
