/*
 * Only writes the state to AppPrefs under "sleep_timer"; it neither starts nor stops a countdown.
 */
package app.jukebox.core;

import app.jukebox.util.AppPrefs;

/**
 * Stored state of the sleep timer: "1" while a countdown runs, "0" once it is stopped or done.
 */
public final class TimerState {

    public static void set(String state) {
        AppPrefs.putString("sleep_timer", state);
    }
}
