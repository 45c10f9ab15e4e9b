/*
 * Gives list code one way to reach a screen's adapter, RecyclerView, page number and stopwatch;
 * RecyclerFragment implements it.
 */
package activity;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;
import app.runtime.Stopwatch;

public interface ListHost {
    void setPage(int page);
    BaseItemAdapter getAdapter();
    int getPage(int position);
    RecyclerView getRecyclerView();
    Stopwatch getTracker();
}
