/*
 * View holder base that stores its bound item and forwards clicks, long clicks and double clicks
 * to a ClickListener. Each event carries both a view-type position and the raw adapter position.
 * The listener and adapter are held weakly, so events arriving after either has been collected are
 * ignored, and long clicks then report false.
 */
package app.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;
import item.Item;

import java.lang.ref.WeakReference;

public abstract class ClickableViewHolder<VM extends Item> extends ItemViewHolder<VM> {

    /**
     * Weak references keep a holder from keeping its listener or adapter alive.
     */
    public WeakReference<ClickListener> listenerRef;
    public WeakReference<BaseItemAdapter> adapterRef;

    public interface ClickListener<VM extends Item> {
        void onItemClicked(View v, int safePosition, int position, VM data, ClickableViewHolder<VM> holder);
        boolean onItemLongClicked(View v, int safePosition, int position, VM data, ClickableViewHolder<VM> holder);
        void onItemDoubleClicked(View v, int safePosition, int position, VM data, ClickableViewHolder<VM> holder);
        void onHolderBound(ClickableViewHolder<VM> holder);

        /**
         * A row's drag handle was pressed; only screens that reorder rows act on it.
         */
        default void onStartDrag(ClickableViewHolder<VM> holder) {
        }
    }

    public ClickableViewHolder(View itemView, BaseItemAdapter adapter, ClickListener<VM> listener) {
        super(itemView);
        this.listenerRef = new WeakReference<>(listener);
        this.adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void bind(VM model) {
        // The item is stored before onBound runs, so subclasses read the new model from item.
        item = model;
        onBound();
    }

    public abstract void onBound();

    public int getSafePosition() {
        // Starts from the raw adapter position. When the holder is attached and the adapter is
        // still reachable, that is replaced by the adapter's view-type position; otherwise the raw
        // value, possibly NO_POSITION, is returned.
        int index = getAdapterPosition();
        if (index != RecyclerView.NO_POSITION) {
            BaseItemAdapter adapter = adapterRef.get();
            if (adapter != null) {
                index = adapter.getViewTypePosition(this);
            }
        }
        return index;
    }

    public void onItemClick(View v) {
        ClickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onItemClicked(v, getSafePosition(), getAdapterPosition(), item, this);
        }
    }

    public boolean onItemLongClick(View v) {
        ClickListener listener = listenerRef.get();
        if (listener != null) {
            return listener.onItemLongClicked(v, getSafePosition(), getAdapterPosition(), item, this);
        }
        // With no listener left, the long click is reported as not handled.
        return false;
    }

    public void onItemDoubleClick(View v) {
        ClickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onItemDoubleClicked(v, getSafePosition(), getAdapterPosition(), item, this);
        }
    }

    @Override
    public void recycle() {}
}
