package app.sync.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.runtime.AppContext;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base receiver for media buttons and headset unplug: turns key events into the subclass's
 * commands. Also holds the base position shared by the hold-to-seek tasks (SeekForwardTask,
 * SeekBackwardTask).
 */
public abstract class BaseMediaButtonReceiver extends BroadcastReceiver {
    /**
     * -1 means no base position is recorded. A repeat count of 0 stores one, and the seek tasks
     * read and write it only while holding positionLock.
     */
    public static long lastPosition = -1L;
    public static final Lock positionLock = new ReentrantLock();

    public abstract long getDuration();

    public abstract long getPosition();

    public abstract void onHeadphonesUnplugged();

    public abstract void onStopped();

    public abstract void onSeek(long position);

    public abstract void onCommand(MediaCommand command);

    public abstract void onTogglePause();

    public abstract void onNext();

    public abstract void onPrevious();

    public abstract void openApp();

    public abstract boolean handlesDoubleClick(AppContext app);

    public abstract boolean handlesTripleClick(AppContext app);

    public abstract boolean handlesLongPress(AppContext app);

    public abstract boolean handlesVolumeKeys(AppContext app);

    public abstract float getVolume(Context context);

    public abstract boolean ignoresWhenScreenOn(Context context);

    public abstract boolean ignoresWhenLocked(Context context);

    public abstract boolean ignoresWhenCalling(Context context);

    public abstract boolean isEnabled();

    public abstract boolean isResumeOnConnect();

    @Override
    public void onReceive(Context context, Intent intent) {
        // isEnabled() is checked before the action, so a disabled receiver also ignores the
        // headphone-unplug broadcast.
        if (intent == null || !isEnabled()) return;
        String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            onHeadphonesUnplugged();
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // One command per press: the first key-down, not its repeats or the key-up.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) return;
            // Key codes not listed, such as the volume keys, fall through and are ignored.
            // Play/pause calls onTogglePause directly instead of sending TOGGLE_PAUSE, and STOP
            // both sends its command and calls onStopped().
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    onCommand(MediaCommand.HEADSET_HOOK);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    onTogglePause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    onCommand(MediaCommand.PLAY);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    onCommand(MediaCommand.PAUSE);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    onNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    onPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    onCommand(MediaCommand.STOP);
                    onStopped();
                    break;
            }
        }
    }

    /** Called with the time held and a running count while a button is held. */
    public interface RepeatListener {
        void onRepeat(long heldMillis, int count);
    }

    /**
     * While started, calls listener.onRepeat(held, n++) every delayMillis on the main thread, and
     * once more with -1 on stop.
     */
    public static class Repeater implements Runnable {
        /**
         * When null, no callbacks are made, but run() still keeps reposting itself while running.
         */
        public RepeatListener listener;
        /**
         * Delay between the end of one callback and the next run. 0 reposts at once through the
         * handler.
         */
        public long delayMillis;
        public long startTime;
        public int count;
        public boolean running;

        public void start() {
            // Ends any cycle already running, which also sends that cycle's -1 call, before the
            // timestamp and count restart.
            stop();
            startTime = SystemClock.elapsedRealtime();
            count = 0;
            running = true;
            // The first callback, with count 0, runs synchronously on the caller's thread. Only
            // the later ones arrive through mainHandler.
            run();
        }

        public void stop() {
            if (!running) return;
            running = false;
            // Both steps are needed: removeCallbacks drops queued runs, and clearing running stops
            // a run that is already being dispatched, via the check at the top of run().
            AppContext.mainHandler.removeCallbacks(this);
            if (listener != null) listener.onRepeat(SystemClock.elapsedRealtime() - startTime, -1);
        }

        @Override
        public void run() {
            if (!running) return;
            // For example, with delayMillis 500 the calls carry counts 0, 1 and 2 at about 0, 500
            // and 1000 ms held, plus listener time.
            if (listener != null) listener.onRepeat(SystemClock.elapsedRealtime() - startTime, count++);
            // Posting after the callback means each interval also includes the listener's own run
            // time.
            AppContext.mainHandler.postDelayed(this, delayMillis);
        }
    }
}
