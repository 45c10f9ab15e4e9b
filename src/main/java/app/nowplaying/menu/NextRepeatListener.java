package app.nowplaying.menu;

import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;

import app.runtime.JobRunner;
import app.sync.audio.BaseMediaButtonReceiver;
import app.sync.audio.SeekForwardTask;

public final class NextRepeatListener implements BaseMediaButtonReceiver.RepeatListener {

    public static final NextRepeatListener INSTANCE = new NextRepeatListener();


    /**
     * Called repeatedly while the button is held. Each call starts a SeekForwardTask with a new
     * MediaButtonIntentReceiver as a background job.
     */
    @Override
    public final void onRepeat(long delayMillis, int count) {
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        JobRunner.runInBackgroundSafely(new SeekForwardTask(delayMillis, count, receiver));
    }
}
