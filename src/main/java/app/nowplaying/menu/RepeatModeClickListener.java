/*
 * Repeat button handler on PlayerFragment, running on the click thread; unlike
 * ShuffleModeClickListener it redraws the repeat button first and the shuffle button second.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;

public final class RepeatModeClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public RepeatModeClickListener(PlayerFragment fragment) { this.fragment = fragment; }


    /**
     * Toggles repeat mode, then refreshes both buttons so their icons and tints match the new
     * state.
     */
    @Override
    public final void onClick(View view) {
        PlayerFragment fragment = this.fragment;
        PlaybackController.toggleRepeatMode();
        fragment.updateRepeatButton();
        fragment.updateShuffleButton();
    }
}
