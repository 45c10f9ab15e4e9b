/*
 * ItemTouchHelper callback for vertical drag-to-reorder that tracks one drag at a time. The first
 * onMove of a drag records the starting item and view-type position. Each later onMove updates the
 * target and reports raw adapter positions to the PositionsListener. clearView reports the whole
 * drag as one move to the ItemMovedListener, then resets all fields and calls the optional
 * DragEndListener.
 */
package app.list.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;
import item.Item;

import java.lang.ref.WeakReference;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * All four positions are -1 between drags; clearView sets them back after every drag.
     */
    public int targetPosition = -1;
    public WeakReference<BaseItemAdapter> adapterRef;
    public int startPosition = -1;
    public int toPosition = -1;
    public int fromPosition = -1;
    public Item toItem;
    public Item fromItem;
    public PositionsListener positionsListener;
    public ItemMovedListener moveListener;
    @Nullable
    public DragEndListener dragEndListener;

    public interface DragEndListener {
        void onDragEnd();
    }

    public interface PositionsListener {
        void onPositionsChanged(int fromPosition, int toPosition);
    }

    public interface ItemMovedListener {
        void onItemMoved(Item fromItem, int fromPosition, Item toItem, int toPosition);
    }

    public DragSwipeCallback(BaseItemAdapter adapter, PositionsListener positionsListener,
                             ItemMovedListener moveListener,
                             @Nullable DragEndListener dragEndListener) {
        adapterRef = new WeakReference<>(adapter);
        this.positionsListener = positionsListener;
        this.moveListener = moveListener;
        this.dragEndListener = dragEndListener;
    }
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Both are set only once onMove has run, so a drag released without moving reports
        // nothing. Dragging from view-type position 2 over 3 and then 4 reports one move from 2 to
        // 4.
        if ((fromPosition != -1) && (toPosition != -1)) {
            // Notify
            moveListener.onItemMoved(fromItem, fromPosition, toItem, toPosition);
        }
        fromItem = null;
        toItem = null;

        fromPosition = -1;
        toPosition = -1;
        targetPosition = -1;
        startPosition = -1;
        // Called after every clearView, whether or not a move was reported.
        if (dragEndListener != null)
            dragEndListener.onDragEnd();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping and long-press dragging are both off, so a drag starts only when code calls
        // startDrag on the ItemTouchHelper; the swipe flags below apply only to swipes started the
        // same way.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        int fromPos, toPos;
        Item fromModel;
        // With the adapter collected, the move is refused by returning false and nothing is
        // recorded.
        BaseItemAdapter adapter = adapterRef.get();
        if (adapter != null) {
            // toPosition is -1 only on the first move of a drag, so the origin is captured once
            // and kept until clearView.
            if (toPosition == -1) {
                fromPos = adapter.getViewTypePosition(viewHolder);
                if (viewHolder instanceof ItemViewHolder)
                    fromModel = ((ItemViewHolder)viewHolder).item;
                else
                    fromModel = null;
                fromPosition = fromPos;
                fromItem = fromModel;
            }
            toPos = adapter.getViewTypePosition(target);
            toPosition = toPos;
            // When the target is not an ItemViewHolder, toItem keeps its previous value.
            if (target instanceof ItemViewHolder)
                toItem = ((ItemViewHolder)target).item;


            // positionsListener receives raw adapter positions, while moveListener receives
            // view-type positions.
            startPosition = viewHolder.getAdapterPosition();
            targetPosition = target.getAdapterPosition();

            positionsListener.onPositionsChanged(startPosition, targetPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
