/*
 * Image button that, once long-pressed, runs a repeater until the press ends. A long click starts
 * repeatOptions, and lifting or cancelling a touch, or releasing DPAD center or Enter, stops it.
 * setRepeatListener supplies the listener and the delay that the repeater holds.
 */
package com.aldelia.jukebox.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import app.sync.audio.BaseMediaButtonReceiver;

/**
 * A button that is like an {@link android.widget.ImageButton} but when held
 * down repeatedly sends whatever actions come to it
 */
public class RepeatingImageButton extends ImageButton {
    public BaseMediaButtonReceiver.Repeater repeatOptions = new BaseMediaButtonReceiver.Repeater();

    /**
     * Uses the platform image-button style. It is focusable so DPAD keys reach it, and
     * long-clickable so a held press reaches performLongClick.
     */
    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.imageButtonStyle);
        setFocusable(true);
        setLongClickable(true);
    }

    public void setRepeatListener(BaseMediaButtonReceiver.RepeatListener listener, long delayMillis) {
        repeatOptions.listener = listener;
        repeatOptions.delayMillis = delayMillis;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD center and Enter are always reported as handled, whatever the superclass returns.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                super.onKeyDown(keyCode, event);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                repeatOptions.stop();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            repeatOptions.stop();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            repeatOptions.stop();
        }
        return super.onTouchEvent(event);
    }
    /**
     * Returns true without calling super, so the press is consumed and starts repeating instead of
     * running any long-click listener.
     */
    @Override
    public boolean performLongClick() {
        repeatOptions.start();
        return true;
    }
}
