/*
 * Sends "pause" to MusicService only once the app context is set; before that, the timer running
 * out does nothing.
 */
package app.jukebox.core;

import com.aldelia.jukebox.MusicService;

import app.runtime.AppContext;

/**
 * Told when the sleep timer runs out: the music is paused.
 */
public final class TimerNotifier {

    public static void pauseMusic() {
        if (AppContext.context != null)
            MusicService.sendCommand(AppContext.context, "pause");
    }
}
