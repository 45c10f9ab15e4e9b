/*
 * Draws a toggle icon made of two closed four-point shapes that morph and rotate as progress moves
 * between 0 and 1. check and uncheck either jump straight to the end state or start a 200 ms
 * decelerating animation on PROGRESS. The checked flag flips only when that animation ends. draw
 * rebuilds both paths on every call from the bounds, progress and checked, so these three fully
 * decide the picture.
 */
package app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import app.runtime.AppLog;

public class AnimatedToggleDrawable extends Drawable {
    public final Paint paint = new Paint();
    public final Path firstPath = new Path();
    public final Path secondPath = new Path();
    /**
     * Property used by the animator: set stores the new progress and calls invalidateSelf, so each
     * animation frame causes a redraw.
     */
    public static final Property<AnimatedToggleDrawable, Float> PROGRESS =
            new Property(
                    Float.class,
                    "progress"
            ) {
                @Override
                public Object get(Object object) {
                    return ((AnimatedToggleDrawable) object).progress;
                }

                @Override
                public void set(Object object, Object value) {
                    AnimatedToggleDrawable convertedObject =
                            (AnimatedToggleDrawable) object;
                    convertedObject.progress = (Float) value;
                    convertedObject.invalidateSelf();
                }
            };
    @Nullable
    public Animator animator;
    public float progress;
    /**
     * Keeps its old value for the whole animation and flips in onAnimationEnd; draw depends on
     * this to pick the rotation range.
     */
    public boolean checked;

    public AnimatedToggleDrawable() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    /**
     * Linear interpolation. For example, interpolate(10, 20, 0.25) = 10 + 10 * 0.25 = 12.5;
     * progress outside 0..1 extrapolates.
     */
    public static float interpolate(float min, float max, float progress) {
        return min + (max - min) * progress;
    }

    public final void animateToggle() {
        // Cancelling fires onAnimationEnd, which flips checked, so a toggle started mid-animation
        // reads the already-flipped state.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(
                this,
                PROGRESS,
                checked ? 1f : 0f,
                checked ? 0f : 1f
        );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checked = !checked;
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    public void uncheck(boolean animated) {
        if (checked) {
            if (animated) {
                animateToggle();
            } else {
                checked = false;
                progress = 0f;
                invalidateSelf();
            }
        }
    }

    public void check(boolean animated) {
        if (!checked) {
            if (animated) {
                animateToggle();
            } else {
                checked = true;
                progress = 1f;
                invalidateSelf();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long start = System.currentTimeMillis();
        firstPath.rewind();
        secondPath.rewind();
        canvas.translate(getBounds().left, getBounds().top);
        // All sizes scale with the bounds height. For a 48 px tall drawable, lineLength is 48 *
        // 0.5833333 = 28.
        float lineLength = getBounds().height() * 0.5833333f;
        // With lineLength 28, firstLineStartT moves from 7.78 to 0 and firstLineEndT from 9.33 to
        // 16 as progress goes from 0 to 1.
        float firstLineStartT = interpolate(
                lineLength / 3.6f,
                0,
                progress
        );
        float firstLineEndT = interpolate(
                lineLength / 3f,
                lineLength / 1.75f,
                progress
        );
        float secondLineStartT = interpolate(0, firstLineEndT, progress);
        float secondLineEndT = firstLineEndT + firstLineEndT + firstLineStartT;
        float secondLineShiftedStartT = interpolate(
                secondLineEndT,
                firstLineStartT + firstLineEndT,
                progress
        );
        float secondLineShiftedEndT = firstLineStartT + firstLineEndT;

        // At progress 0 both shapes are rectangles; for lineLength 28 they span x 0 to 9.33 and
        // 17.11 to 26.44. At progress 1 their inner top corners meet at x 16, leaving two right
        // triangles that together form one triangle from 0 to 32.
        firstPath.moveTo(0, 0);
        firstPath.lineTo(secondLineStartT, -lineLength);
        firstPath.lineTo(firstLineEndT, -lineLength);
        firstPath.lineTo(firstLineEndT, 0);
        firstPath.close();

        secondPath.moveTo(secondLineShiftedEndT, 0);
        secondPath.lineTo(secondLineShiftedEndT, -lineLength);
        secondPath.lineTo(secondLineShiftedStartT, -lineLength);
        secondPath.lineTo(secondLineEndT, 0);
        secondPath.close();

        canvas.save();
        canvas.translate(
                interpolate(0, lineLength / 8f, progress),
                0
        );
        float rotation = checked ? 1f - progress : progress;
        // Unchecked, the angle rests at 0 and turns from 0 to 90 while animating. Checked, it
        // rests at 90 and turns from 90 to 180, so the turn keeps one direction. Ending at 180
        // matches the resting 0 because the two rectangles are symmetric about the centre.
        canvas.rotate(interpolate(
                checked ? 90f : 0,
                checked ? 180f : 90f,
                rotation
        ), getBounds().width() / 2f, getBounds().height() / 2f);
        canvas.translate(
                getBounds().width() / 2f - secondLineEndT / 2f,
                getBounds().height() / 2f + lineLength / 2f
        );
        canvas.drawPath(firstPath, paint);
        canvas.drawPath(secondPath, paint);
        canvas.restore();

        long drawTake = System.currentTimeMillis() - start;
        if (drawTake > 16) {
            AppLog.logInfo("Drawing took too long=" + drawTake);
        }
    }

    /**
     * Cancelling fires onAnimationEnd and flips checked, so the snap lands on the state the
     * running animation was heading for.
     */
    @Override
    public void jumpToCurrentState() {
        if (animator != null) {
            animator.cancel();
        }
        progress = checked ? 1f : 0f;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
