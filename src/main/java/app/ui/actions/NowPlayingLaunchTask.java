package app.ui.actions;

import android.content.Intent;

import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.NowPlayingActivity;

/**
 * Opens the library first (so it is behind the player), then the now-playing screen.
 */
public final class NowPlayingLaunchTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.openLibraryAction.run();
        activity.startActivity(new Intent(activity, NowPlayingActivity.class));
    }

    public NowPlayingLaunchTask(MainActivity activity) {
        this.activity = activity;
    }
}
