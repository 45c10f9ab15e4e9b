/*
 * Play/pause handler: it marks the fragment to skip its next update, runs the play button drawer's
 * check and then uncheck, and posts PlaybackController.resetPlaybackState to the main handler 250
 * ms later.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;
import app.runtime.AppContext;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayPauseClickListener(PlayerFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        PlayerFragment fragment = this.fragment;
        // Set before the drawer calls and the posted reset, so it is already true when either of
        // them runs.
        fragment.skipNextUpdate = true;
        fragment.playButtonDrawer.check(true);
        fragment.playButtonDrawer.uncheck(true);
        AppContext.mainHandler.postDelayed(PlaybackController::resetPlaybackState, 250L);
    }
}
