/*
 * Handles a failed load by casting the received value to Throwable and passing its container and
 * shimmer views to ListUtils.handleLoadError. The error itself is not passed on.
 */
package app.runtime;

import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.util.ListUtils;

import app.reactive.ValueConsumer;

public final class ErrorConsumer implements ValueConsumer {
    public final FrameLayout container;

    public final ShimmerFrameLayout shimmer;

    @Override
    public final void accept(Object value) {
        FrameLayout frameLayout = this.container;
        ShimmerFrameLayout shimmerLayout = this.shimmer;
        // If the value is not a Throwable, this cast throws a ClassCastException before the
        // handler runs.
        Throwable error = (Throwable) value;
        ListUtils.handleLoadError(frameLayout, shimmerLayout);
    }

    public ErrorConsumer(FrameLayout container, ShimmerFrameLayout shimmer) {
        this.container = container;
        this.shimmer = shimmer;
    }
}
