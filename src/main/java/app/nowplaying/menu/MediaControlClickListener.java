/*
 * Stateless click listener, shared as one instance, that toggles play and pause through
 * PlaybackController on every click.
 */
package app.nowplaying.menu;

import android.view.View;

import app.jukebox.util.PlaybackController;

public final class MediaControlClickListener implements View.OnClickListener {

    public static final MediaControlClickListener INSTANCE = new MediaControlClickListener();


    @Override
    public final void onClick(View view) {
        PlaybackController.togglePlayPause();
    }
}
