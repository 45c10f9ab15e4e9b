package app.jukebox.util;

import android.media.AudioManager;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final PlaybackSession handler;
    public AudioFocusHandler(PlaybackSession handler){
        this.handler = handler;
    }
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Passes focusChange as the first argument of message 5; the session's handler must treat
        // 5 as a focus change.
        handler.createMessage(5, focusChange, 0).sendToTarget();
    }
}
