package app.list.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.BaseItemAdapter;
import item.Item;

public class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {

    public BaseItemAdapter adapter;
    public int spanCount;

    public SpanSizeProvider(BaseItemAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // Positions outside the adapter, or with no item, take one span. An item whose span size
        // is spanCount fills the row, which GridDividerDecoration treats as full-width.
        int itemCount = adapter.getItemCount();
        if ((position >= 0) && (position < itemCount)) {
            Item item = adapter.getItem(position);
            if (item != null) {
                return item.getSpanSize(spanCount);
            }
        }
        return 1;
    }
}
