package app.sync.audio;

/**
 * Media-button commands; MediaButtonIntentReceiver.onCommand maps them by ordinal.
 */
public enum MediaCommand {
    TOGGLE_PAUSE, HEADSET_HOOK, NONE, PREVIOUS, NEXT, PAUSE, PLAY, SKIP_FORWARD, SKIP_BACKWARD, SEEK,
    RESUME, STOP, CONNECTED, START
}
