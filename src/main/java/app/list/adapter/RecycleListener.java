/*
 * RecyclerListener that calls recycle on each recycled holder implementing Recyclable and ignores
 * all other holders.
 */
package app.list.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleListener implements RecyclerView.RecyclerListener {
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof Recyclable)
            ((Recyclable)holder).recycle();
    }
}
