/*
 * Item base that holds its adapter and click listener through weak references, so an item does not
 * keep them reachable; either get() may return null once they are collected.
 */
package item;

import adapter.BaseItemAdapter;
import app.list.adapter.ClickableViewHolder;

import java.lang.ref.WeakReference;

public abstract class AdapterBoundItem<VH extends ClickableViewHolder> extends BaseItem<VH> {

    public WeakReference<ClickableViewHolder.ClickListener> listenerRef;
    public WeakReference<BaseItemAdapter> adapterRef;

    public AdapterBoundItem(BaseItemAdapter adapter, ClickableViewHolder.ClickListener listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.adapterRef = new WeakReference<>(adapter);
    }
}
