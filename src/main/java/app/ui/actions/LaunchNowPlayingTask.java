/*
 * Opens the now-playing screen for a launch intent. It first initialises the playback controller
 * and passes the activity's intent to the music service's handler as an OPEN_INTENT message. It
 * then starts the library statistics job in the background and asks the service to resume
 * playback. Last, it runs the activity's now-playing action.
 */
package app.ui.actions;

import android.content.Intent;

import com.aldelia.jukebox.MusicService;
import com.aldelia.jukebox.activities.MainActivity;

import app.analytics.LibraryStatsTask;
import app.jukebox.util.PlaybackController;
import app.jukebox.util.PlaybackSession;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.NamedHandler;

import java.util.Objects;

public final class LaunchNowPlayingTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);
        PlaybackController.init();
        Intent intent = mainActivity.getIntent();
        // The message is dropped without error when the intent, the service or its handler is
        // null.
        if (intent != null) {
            MusicService musicService = PlaybackController.serviceRef.get();
            if (musicService != null) {
                NamedHandler serviceHandler = musicService.handler;
                if (serviceHandler != null)
                    serviceHandler.obtainMessage(PlaybackSession.OPEN_INTENT, intent).sendToTarget();
            }
        }
        // Any exception from starting the stats job or resuming playback is swallowed, so the
        // now-playing action below still runs.
        try {
            JobRunner.runInBackground(
                    LibraryStatsTask.INSTANCE);
            MusicService service = PlaybackController.serviceRef.get();
            if (service != null) {
                service.resumePlayback();
            }
        } catch (Exception ignored) {
        }
        AppLog.logWarning("LAUNCHING NOW PLAYING, FROM INTENT");
        mainActivity.openNowPlayingAction.run();
    }

    public LaunchNowPlayingTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
