package app.jukebox.util;

import android.media.AudioManager;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final PlaybackSession session;
    public AudioFocusHandler(PlaybackSession session){
        this.session = session;
    }
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Passes focusChange as the first argument of a FOCUS message to the session's handler.
        session.createMessage(PlaybackSession.FOCUS, focusChange, 0).sendToTarget();
    }
}
