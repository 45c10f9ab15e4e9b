package app.nowplaying.menu;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.runtime.JobRunner;

// Click handler for popup menu item selection in the now-playing fragment.
// Validates activity context and handles the menu item action in a background task.

public final class NowPlayingMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment fragment;

    public NowPlayingMenuItemClickListener(NowPlayingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Overriding method: handle menu item click with background execution.
     *
     * @param menuItem Selected menu item
     * @return true to consume the event
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        NowPlayingFragment fragment = this.fragment;
        Activity activity = fragment.getActivity();
        // Returning true consumes the click even when the activity is gone or finishing. No task
        // is queued in that case.
        if (activity == null || activity.isFinishing()) return true;
        // The activity is non-null and not finishing at this point, but it may finish before the
        // task runs.
        JobRunner.runInBackgroundSafely(new NowPlayingMenuItemTask(fragment, activity, menuItem));
        return true;
    }
}
