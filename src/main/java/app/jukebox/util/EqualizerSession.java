/*
 * Shares one audio session id across players: the first player's id is stored and passed to
 * EqualizerNew.onSessionChanged, and every later player is switched onto it; -1 means none is
 * stored yet.
 */
package app.jukebox.util;

import android.media.MediaPlayer;

import com.aldelia.jukebox.activities.EqualizerNew;

public class EqualizerSession {
    public static int audioSessionId = -1;

    public static void attachEqualizer(MediaPlayer player) {
        if (audioSessionId != -1) {
            player.setAudioSessionId(audioSessionId);
        } else {
            int newId = player.getAudioSessionId();
            if (newId != audioSessionId)
                EqualizerNew.onSessionChanged(newId);
            audioSessionId = newId;
        }
    }
}
