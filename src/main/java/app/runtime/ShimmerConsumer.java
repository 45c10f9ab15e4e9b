/*
 * Handles an ad load result. It calls b() on the shimmer view and hides it, then puts a loaded ad
 * view into the container or hides the container.
 */
package app.runtime;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.ads.AdResult;

import app.reactive.ValueConsumer;

public final class ShimmerConsumer implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ShimmerFrameLayout shimmerFrameLayout = this.shimmerView;
        FrameLayout frameLayout = this.container;
        AdResult result = (AdResult) obj;
        shimmerFrameLayout.b();
        shimmerFrameLayout.setVisibility(View.GONE);
        // For a loaded result, the ad view replaces all of the container's children and the
        // container stays visible. Any other result hides the container.
        if (result instanceof AdResult.Loaded) {
            View adView = (View) ((AdResult.Loaded) result).view;
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            return;
        }
        frameLayout.setVisibility(View.GONE);
    }

    public ShimmerConsumer(ShimmerFrameLayout shimmerFrameLayout, FrameLayout frameLayout) {
        this.shimmerView = shimmerFrameLayout;
        this.container = frameLayout;
    }

    public final ShimmerFrameLayout shimmerView;
    public final FrameLayout container;
}
