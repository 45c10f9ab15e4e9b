/*
 * Keeps a reference to a MainActivity and implements h_2.c_2 without declaring any methods of its
 * own.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.MainActivity;

import e.s.c.h_2;

public final class ActivityCallback implements h_2.c_2 {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }


}
