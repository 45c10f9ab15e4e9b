package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

// Click handler for the "shuffle" button on the now-playing screen.
// Calls the playback controller, then runs a refresh task for the fragment in the background.

public final class ShuffleClickListener implements View.OnClickListener {

    // Fragment owning this listener.
    public final PlayerFragment host;

    public ShuffleClickListener(PlayerFragment host) {
        super();
        this.host = host;
    }

    /**
     * Shuffle is requested synchronously on the click thread, so the refresh task is queued only
     * after shuffleAll has returned.
     */
    @Override
    public final void onClick(View view) {
        PlayerFragment host = this.host;
        PlaybackController.shuffleAll(false);
        JobRunner.runInBackground(new DelayedRefreshTask(host));
    }
}
