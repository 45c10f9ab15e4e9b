/*
 * Shuffle button handler bound to NowPlayingFragment, the same fragment type
 * NextRefreshRepeatClickListener uses, with its three calls made in order on the click thread.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;

// Click handler on the now-playing screen.
// Calls the playback controller, then refreshes the shuffle and repeat buttons.

public final class ShuffleModeClickListener implements View.OnClickListener {

    /**
     * The fragment whose buttons are redrawn after every click.
     */
    public final NowPlayingFragment fragment;

    public ShuffleModeClickListener(NowPlayingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NowPlayingFragment fragment = this.fragment;

        // Shuffle first, so both buttons are refreshed from the state after the change.
        PlaybackController.cycleShuffle();
        fragment.updateShuffleButton();
        fragment.updateRepeatButton();
    }
}
