package app.ui.actions;

import android.content.Intent;

import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.NowPlayingActivity;

/**
 * Runs the activity's pending action first, then opens the now-playing screen; pendingRunnable
 * must be non-null.
 */
public final class NowPlayingLaunchTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.pendingRunnable.run();
        activity.startActivity(new Intent(activity, NowPlayingActivity.class));
    }

    public NowPlayingLaunchTask(MainActivity activity) {
        this.activity = activity;
    }
}
