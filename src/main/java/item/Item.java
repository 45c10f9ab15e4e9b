/*
 * Contract for a list row. It creates and binds its own view holder and reports its view type and
 * span, and its equals decides both identity and contents in DiffAdapter.
 */
package item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface Item<VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(ViewGroup parent);

    void bindPayloads(VH holder, int position, List payloads);

    int getSpanSize(int spanCount);

    void bindHolder(VH holder);

    int getViewType();

    @Override
    boolean equals(Object obj);
}
