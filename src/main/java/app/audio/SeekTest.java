/*
 * Decides whether exact seeking is supported from the API level alone, without trying the player.
 */
package app.audio;

import android.os.Build;

/**
 * Whether the media player can seek to an exact position: from Android 8.0 on it can
 * (MediaPlayer.SEEK_CLOSEST).
 */
public class SeekTest {

    public static boolean runSeekTest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
