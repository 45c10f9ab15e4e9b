package app.nowplaying.menu;

import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;

import app.runtime.JobRunner;
import app.sync.audio.AudioRouteController;
import app.sync.audio.RetryDelayTask;

public final class PreviousRepeatListener implements AudioRouteController.ProgressCallback {

    public static final PreviousRepeatListener INSTANCE = new PreviousRepeatListener();


    @Override
    public final void onRepeat(long delayMillis, int count) {
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        JobRunner.runInBackgroundSafely(new RetryDelayTask(delayMillis, count, receiver));
    }
}
