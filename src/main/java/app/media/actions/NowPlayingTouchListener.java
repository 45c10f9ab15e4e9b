/*
 * Turns touches on a now-playing view into playback actions through a GestureDetector.
 * addGestureView must run before any touch reaches onTouch, because it creates the detector that
 * onTouch uses. A double tap toggles play/pause, and a long horizontal fling skips forward or
 * back. A confirmed single tap opens NowPlayingActivity through the activity returned by
 * getHostActivity, which subclasses override.
 */
package app.media.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldelia.jukebox.activities.NowPlayingActivity;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.PlaybackController;
import app.runtime.AppLog;

public class NowPlayingTouchListener implements View.OnTouchListener {
    public GestureDetector gestureDetector;
    public View gestureView;

    /**
     * The detector is built from this view's context. Calling this again replaces both fields.
     */
    public void addGestureView(View view) {
        gestureView = view;
        gestureDetector = new GestureDetector(gestureView.getContext(), new PlaybackGestureHandler());
    }

    // Activity that opens the player screen; supplied by the owner of the view
    protected Activity getHostActivity() {
        // With this default of null, a confirmed single tap does nothing.
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Whether the event is consumed is whatever the detector reports. If addGestureView was
        // never called, the detector is null here.
        return gestureDetector.onTouchEvent(event);
    }

    public class PlaybackGestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { // Has to return true to catch the fling
            return true;
        }

        /**
         * The handler also overrides onSingleTapConfirmed, so the detector holds back a single tap
         * until the double-tap timeout passes. A double tap therefore toggles playback without
         * also opening the player screen.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PlaybackController.togglePlayPause();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The horizontal case applies when its distance is the larger one. Both thresholds
                // must then be passed: more than 200 px of travel and more than 100 px/s of speed.
                // Example: dx = 250, dy = 40, velocityX = 900 goes to next. dx = -250 at the same
                // speed goes to previous. dx = 150 does nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            PlaybackController.next(true);
                        } else {
                            PlaybackController.previous(false);
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 200 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                        } else {

                        }
                    }
                }
            } catch (Exception err) {
                // Any exception while reading the events is logged, and the fling is reported as
                // not handled.
                err.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AppLog.logWarning("Bar clicked!");
            Activity act = getHostActivity();
            if (act != null) {
                try {
                    // An empty current path means nothing is loaded, so a toast is shown instead
                    // of the player screen. Any exception here, such as a null path, ends in the
                    // same toast.
                    if (PlaybackController.getCurrentSongPath().equalsIgnoreCase("")) {
                        // Music not playing text
                        MediaUtils.showPlayingSongToast();
                    } else {
                        AppLog.logWarning("NOW PLAYING BAR CLICKED! GO TO PLAYER VIEW");
                        // If playing already then music start screen
                        AppLog.logWarning("Start now playing screen");
                        Intent i = new Intent(act, NowPlayingActivity.class);
                        // With system animations turned off, the player screen opens without a
                        // transition.
                        if (!AppPrefs.isSystemAnimationsEnabled()) {
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }
                        act.startActivity(i);
                    }
                } catch (Exception w) {
                    // Music not playing text
                    MediaUtils.showPlayingSongToast();
                }
            }
            // The return value comes from the base class, not a fixed true.
            return super.onSingleTapConfirmed(e);
        }
    }
}
