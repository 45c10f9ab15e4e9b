/*
 * Sets FastScroller.animating back to false when the animator it listens to finishes or is
 * cancelled.
 */
package app.ui.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jrt.recyclerview.views.FastScroller;

/**
 * Clears the scroller's animating flag once its animation ends or is cancelled.
 */
public class ScrollerAnimationListener extends AnimatorListenerAdapter {
    public final FastScroller scroller;

    public ScrollerAnimationListener(FastScroller fastScroller) {
        this.scroller = fastScroller;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling an Animator also calls onAnimationEnd, so the flag is cleared twice in that
        // case, which does no harm.
        super.onAnimationCancel(animator);
        this.scroller.animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.scroller.animating = false;
    }
}
