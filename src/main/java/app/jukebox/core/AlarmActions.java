/*
 * The one shared instance only queues NewMusicNotifier.checkNewMusic on the background runner, so
 * the alarm's thread never waits for the check.
 */
package app.jukebox.core;

import app.jukebox.util.NewMusicNotifier;
import app.runtime.JobRunner;

/**
 * What AlarmReceiver runs once the app has had time to start: the new-music check, which
 * throttles itself to once every six hours.
 */
public final class AlarmActions implements Runnable {
    public static final AlarmActions onAlarm = new AlarmActions();

    @Override
    public void run() {
        JobRunner.runInBackground(NewMusicNotifier::checkNewMusic);
    }
}
