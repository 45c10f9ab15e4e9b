/*
 * A focusable marker image for the ringtone editor that moves the start or end of a selection with
 * the D-pad or a touch drag. Its listener is the ActivityEditRingtone, and the marker writes
 * straight into that activity's startPos and endPos, compares itself with its startMarker and
 * endMarker, and calls clampPosition, the scroll methods and updateDisplay after each change.
 * Moving the start marker moves the end by the same amount, so the selection shifts as a whole.
 * Moving the end marker alone keeps it at or after the start. Holding a key raises a repeat count
 * that makes the steps larger, and key-up resets it.
 */
package com.aldelia.jukebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import java.util.Objects;

public class MarkerView extends ImageView {

    /**
     * Counts key-down events since the last key-up. A held key repeats key-down, so this grows
     * while the key stays pressed.
     */
    public int keyRepeatCount;
    /**
     * Declared with the empty interface type, but the handlers cast it to ActivityEditRingtone to
     * reach the editor's positions.
     */
    public Listener listener;

    public MarkerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        // Focusable so the marker can receive D-pad key events and focus callbacks.
        setFocusable(true);
        keyRepeatCount = 0;
        listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            Objects.requireNonNull((ActivityEditRingtone) listener);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Tells the editor which marker now has focus.
            if (listener != null) {
                ((ActivityEditRingtone) listener).onMarkerFocus(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses integer division before the square root. A count of 1 gives sqrt(1)=1, a count of 6
        // gives sqrt(4)=2, and a count of 16 gives sqrt(9)=3, so the marker speeds up gradually.
        keyRepeatCount++;
        // Step grows with how long the key has been held
        int delta = (int) Math.sqrt(1 + (keyRepeatCount / 2));

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ActivityEditRingtone act = (ActivityEditRingtone) listener;
                // keyDown stays true until onKeyUp clears it.
                act.keyDown = true;
                if (this == act.startMarker) {
                    int oldStartPos = act.startPos;
                    act.startPos = act.clampPosition(act.startPos - delta);
                    // Shifts the end by how far the start actually moved after clamping. For
                    // example, start 10, end 50 and delta 3 give start 7 and end 47.
                    act.endPos = act.clampPosition(act.endPos - (oldStartPos - act.startPos));
                    act.scrollToStartMarker();
                }
                if (this == act.endMarker) {
                    // When the markers meet, moving the end left pulls the start along with it.
                    if (act.endPos == act.startPos) {
                        act.endPos = act.startPos = act.clampPosition(act.startPos - delta);
                    } else {
                        act.endPos = act.clampPosition(act.endPos - delta);
                        // Otherwise the end stops at the start rather than passing it.
                        if (act.endPos < act.startPos) {
                            act.endPos = act.startPos;
                        }
                    }
                    act.scrollToEndMarker();
                }
                act.updateDisplay();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ActivityEditRingtone act = (ActivityEditRingtone) listener;
                act.keyDown = true;
                if (this == act.startMarker) {
                    int oldStartPos = act.startPos;
                    // Moving right can only pass the upper bound, so only maxPos is checked.
                    act.startPos = act.startPos + delta;
                    if (act.startPos > act.maxPos) {
                        act.startPos = act.maxPos;
                    }

                    // For example, start 10, end 50 and delta 2 give start 12 and end 52. With
                    // maxPos 51, the end stops at 51 while the start still moves, so the selection
                    // shrinks.
                    act.endPos = act.startPos - oldStartPos + act.endPos;
                    if (act.endPos > act.maxPos) {
                        act.endPos = act.maxPos;
                    }

                    act.scrollToStartMarker();
                }
                if (this == act.endMarker) {
                    // Moving right takes the end away from the start, so no check against startPos
                    // is needed.
                    act.endPos = act.endPos + delta;

                    if (act.endPos > act.maxPos) {
                        act.endPos = act.maxPos;
                    }
                    act.scrollToEndMarker();
                }
                act.updateDisplay();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Objects.requireNonNull((ActivityEditRingtone) listener);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resets the step size to 1 for the next press and redraws with keyDown cleared.
        keyRepeatCount = 0;

        if (listener != null) {
            ActivityEditRingtone act = (ActivityEditRingtone) listener;
            act.keyDown = false;
            act.updateDisplay();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Takes focus first, so onFocusChanged reports this marker to the editor.
                requestFocus();
                float rawX = event.getRawX();
                ActivityEditRingtone act = (ActivityEditRingtone) listener;
                act.touchDragging = true;
                // Stores the raw screen X and both positions at the moment of touch. Each move is
                // measured from these starting values rather than from the previous event, so
                // truncation does not add up over a drag.
                act.touchStartX = rawX;
                act.touchInitialStartPos = act.startPos;
                act.touchInitialEndPos = act.endPos;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float rawX = event.getRawX();
                ActivityEditRingtone act = (ActivityEditRingtone) listener;
                float deltaX = rawX - act.touchStartX;
                if (this == act.startMarker) {
                    // Dragging the start moves both ends by the drag distance, each clamped on its
                    // own. For example, starting at 100 and 160, a drag of 25.7 pixels gives 125
                    // and 185.
                    act.startPos = act.clampPosition((int) (act.touchInitialStartPos + deltaX));
                    act.endPos = act.clampPosition((int) (act.touchInitialEndPos + deltaX));
                } else {
                    act.endPos = act.clampPosition((int) (act.touchInitialEndPos + deltaX));
                    // Dragging the end cannot take it past the start.
                    if (act.endPos < act.startPos) {
                        act.endPos = act.startPos;
                    }
                }
                act.updateDisplay();
                break;
            }

            case MotionEvent.ACTION_UP: {
                ActivityEditRingtone act = (ActivityEditRingtone) listener;
                act.touchDragging = false;
                // On release, scrolls the editor to the marker that was dragged.
                if (this == act.startMarker) {
                    act.scrollToStartMarker();
                } else {
                    act.scrollToEndMarker();
                }
                break;
            }
        }

        // Returns true for every action, so this view keeps getting the later events of the
        // gesture.
        return true;
    }
}
