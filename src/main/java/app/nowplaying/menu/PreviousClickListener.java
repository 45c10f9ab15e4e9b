/*
 * Handler for the previous button that keeps its fragment as host and passes false to
 * PlaybackController.previous.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

// Click handler for the "previous" button on the now-playing screen.
// Calls the playback controller, then runs a refresh task for the fragment in the background.

public final class PreviousClickListener implements View.OnClickListener {

    // Fragment owning this listener.
    public final PlayerFragment host;

    public PreviousClickListener(PlayerFragment host) {
        super();
        this.host = host;
    }

    /**
     * Previous is requested synchronously on the click thread, so the refresh task is queued only
     * after previous has returned.
     */
    @Override
    public final void onClick(View view) {
        PlayerFragment host = this.host;
        PlaybackController.previous(false);
        // The task gets the same host fragment, and onClick returns without waiting for it.
        JobRunner.runInBackground(new DelayedRefreshTask(host));
    }
}
