/*
 * Next-track button handler that runs entirely on the thread delivering the click, passing true to
 * PlaybackController.next and redrawing only the repeat button, not shuffle.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;

// Click handler on the now-playing screen.
// Calls the playback controller, then refreshes the repeat button.

public final class NextRefreshRepeatClickListener implements View.OnClickListener {

    // Pointer to the now-playing fragment owning this listener.
    public final NowPlayingFragment fragment;

    public NextRefreshRepeatClickListener(NowPlayingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NowPlayingFragment fragment = this.fragment;
        // Advance first, so updateRepeatButton reads the controller state after the track change.
        PlaybackController.next(true);
        fragment.updateRepeatButton();
    }
}
