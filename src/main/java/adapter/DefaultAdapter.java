/*
 * Supplies fast-scroll section names from row labels. getSectionName looks up the row with
 * DiffAdapter.getItem and returns its label when the row implements Labeled.
 */
package adapter;

import androidx.annotation.NonNull;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import item.Item;
import item.Labeled;

/**
 * The list screens' adapter: a DiffAdapter whose fast-scroll section is the row's label.
 */
public class DefaultAdapter extends DiffAdapter implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Rows without a label, and positions outside the list, give an empty section.
     */
    @NonNull
    @Override
    public String getSectionName(int position) {
        Item item = getItem(position);
        if (item instanceof Labeled) {
            String label = ((Labeled) item).getLabel();
            // A Labeled row whose label is null also gives an empty string, so the @NonNull result
            // is never null.
            return label != null ? label : "";
        }
        return "";
    }
}
