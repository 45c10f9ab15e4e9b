/*
 * Hold-to-repeat listener for the previous button, shared as one stateless instance. Each repeat
 * call starts a SeekBackwardTask, given the delay, the repeat count and a new
 * MediaButtonIntentReceiver, as a background job.
 */
package app.nowplaying.menu;

import com.aldelia.jukebox.helpers.MediaButtonIntentReceiver;

import app.runtime.JobRunner;
import app.sync.audio.BaseMediaButtonReceiver;
import app.sync.audio.SeekBackwardTask;

public final class PreviousRepeatListener implements BaseMediaButtonReceiver.RepeatListener {

    public static final PreviousRepeatListener INSTANCE = new PreviousRepeatListener();


    @Override
    public final void onRepeat(long delayMillis, int count) {
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        JobRunner.runInBackgroundSafely(new SeekBackwardTask(delayMillis, count, receiver));
    }
}
