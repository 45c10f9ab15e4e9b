/*
 * Click handler for the next button: it skips to the next track through PlaybackController, then
 * queues a NextRefreshTask for the fragment as a background job.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;
import app.runtime.JobRunner;

public final class NextClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public NextClickListener(PlayerFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View v) {
        PlayerFragment fragment = this.fragment;
        PlaybackController.next(true);
        NextRefreshTask refreshListener = new NextRefreshTask(fragment);
        JobRunner.runInBackground(refreshListener);
    }
}
