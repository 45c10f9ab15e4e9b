/*
 * Abstract RecyclerView adapter over Item rows. It adds lookup by position, a holder's index among
 * rows of its own view type, and list submission with an optional completion callback.
 */
package adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import item.Item;

import java.util.List;

public abstract class BaseItemAdapter extends RecyclerView.Adapter {

    public abstract Item getItem(int position);

    public abstract int getViewTypePosition(RecyclerView.ViewHolder holder);

    public abstract void submitList(List<Item> items, boolean diff, @Nullable CompletionCallback callback);
}
