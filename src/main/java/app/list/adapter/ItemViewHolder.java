/*
 * Base view holder that keeps the model passed to bind in item and gives recycle an empty default,
 * so RecycleListener can call it on any holder.
 */
package app.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import item.Item;

public abstract class ItemViewHolder <VM extends Item> extends RecyclerView.ViewHolder implements Recyclable {
    public VM item;
    public abstract void bind(VM model);
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void recycle() {

    }
}
