package app.nowplaying.menu;

import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;

import app.runtime.JobRunner;
import app.sync.audio.AudioRouteController;
import app.sync.audio.PollDelayTask;

public final class NextRepeatListener implements AudioRouteController.ProgressCallback {

    public static final NextRepeatListener INSTANCE = new NextRepeatListener();


    /**
     * Called repeatedly while the button is held. Each call starts a PollDelayTask with a new
     * MediaButtonIntentReceiver as a background job.
     */
    @Override
    public final void onRepeat(long delayMillis, int count) {
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        JobRunner.runInBackgroundSafely(new PollDelayTask(delayMillis, count, receiver));
    }
}
