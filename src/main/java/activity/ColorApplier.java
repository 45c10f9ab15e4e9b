/*
 * JobRunner task that copies the fragment's fast-scroll color onto the popup, thumb and inactive
 * thumb of its recycler. It does nothing unless that recycler is a FastScrollRecyclerView.
 */
package activity;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.runtime.JobRunner;

public final class ColorApplier implements JobRunner.MainTask {
    public final RecyclerFragment host;

    public ColorApplier(RecyclerFragment host) {
        this.host = host;
    }

    @Override
    public final void execute() {
        if (host.recyclerView instanceof FastScrollRecyclerView) {
            int color;
            // -1 leaves the current colors unchanged.
            if ((color = host.getFastScrollColor()) != -1) {
                ((FastScrollRecyclerView) host.recyclerView).setPopupBgColor(color);
                ((FastScrollRecyclerView) host.recyclerView).setThumbColor(color);
                ((FastScrollRecyclerView) host.recyclerView).setThumbInactiveColor(color);
            }
        }
    }
}
