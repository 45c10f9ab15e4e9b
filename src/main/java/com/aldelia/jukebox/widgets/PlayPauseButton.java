/*
 * A view that shows the play/pause shape of an AnimatedToggleDrawable, as one of its two states.
 * setPlayed only stores the flag, so a caller must then call refreshState to animate the drawable
 * to it. setColor recolours the drawable's paint in place.
 */
package com.aldelia.jukebox.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.view.AnimatedToggleDrawable;

/**
 * Play/pause button of the now-playing bar. played means the player runs, so the pause shape is
 * shown; refreshState animates the drawable to the current value of played.
 */
public class PlayPauseButton extends ImageView {
    public final AnimatedToggleDrawable drawable = new AnimatedToggleDrawable();
    public boolean played;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawable is put in its checked state before it is attached, without animation.
        drawable.check(false);
        setImageDrawable(drawable);
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void refreshState() {
        // While played is true the drawable goes unchecked, otherwise checked. Both calls animate.
        if (played) {
            drawable.uncheck(true);
        } else {
            drawable.check(true);
        }
    }

    public void setColor(int color) {
        drawable.paint.setColor(color);
        // The paint is changed in place, so the drawable must be invalidated to redraw in the new
        // colour.
        drawable.invalidateSelf();
    }
}
