/*
 * Item decoration that divides a fixed pixel gap among the columns of a GridLayoutManager so each
 * cell's left and right insets add up to the same total, with optional outer edges. Full-width
 * items skip the column split.
 */
package app.list.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;
import item.Item;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public boolean includeEdge;

    public GridDividerDecoration(Activity activity, int spacingDp, boolean includeEdge) {
        // Converts dp to pixels, rounding up; for example, 8dp at density 2.75 gives 22px.
        this.spacing = (int)Math.ceil(activity.getResources().getDisplayMetrics().density * spacingDp);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager makes this throw as soon as offsets are requested.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalStateException("GridDividerDecoration can only be used with GridLayoutManager");
        }

        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view); // item position

        // Removed or unbound views report a negative position and keep zero offsets.
        if(position < 0) return;

        int spanIndex = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(position, spanCount);
        int rowNumber = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseItemAdapter) {
            Item item = ((BaseItemAdapter) adapter).getItem(position);
            // Full-width items skip the column math. With includeEdge, only a first-row item gets
            // bottom spacing; otherwise these items get no insets.
            if ((item != null) && (item.getSpanSize(spanCount) == spanCount)) {
                if (includeEdge) {
                    if (rowNumber == 0)
                        outRect.bottom = spacing; // bottom

                }

                return;
            }
        }


        if (includeEdge) {
            // With 3 spans and 30px spacing, spans 0, 1 and 2 get left/right insets of 30/10,
            // 20/20 and 10/30, so inner gaps and outer edges are all 30.
            outRect.left = spacing - spanIndex * spacing / spanCount; // left
            outRect.right = (spanIndex + 1) * spacing / spanCount;

            if (rowNumber == 0) {
                outRect.top = spacing; // top
            }
            outRect.bottom = spacing; // bottom

        } else {

            // With 3 spans and 30px, spans 0, 1 and 2 get 0/20, 10/10 and 20/0: inner gaps are 30,
            // outer edges 0, and only rows after the first get a top gap.
            outRect.left = spanIndex * spacing / spanCount; // left
            outRect.right = spacing - (spanIndex + 1) * spacing / spanCount;

            if (rowNumber > 0) { // top edge
                outRect.top = spacing;
            }
        }
    }
}
