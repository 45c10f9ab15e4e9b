/*
 * Shows or hides a banner slot's container and its shimmer placeholder according to
 * FeatureFlags.isEnabled(), and passes list positions through unchanged between the list and the
 * adapter. bindLoadingViews chooses between showShimmer and handleLoadError. setupLoadingView and
 * resetShimmer lead to those same two methods. Any view argument may be null and is then skipped.
 */
package activity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.runtime.FeatureFlags;

/**
 * Banner and list-position helpers for the list screens. The banner slot shows only while
 * FeatureFlags.isEnabled(); otherwise its container and shimmer are hidden. No ad rows are mixed
 * into the lists, so list and adapter positions are the same.
 */
public class ListUtils {

    public static void setupLoadingView(Activity activity, FrameLayout container, ShimmerFrameLayout shimmer,
                                        View content, io.reactivex.disposables.CompositeDisposable disposables) {
        bindLoadingViews(activity, container, shimmer, content, disposables);
    }

    public static void bindLoadingViews(Activity activity, FrameLayout container, ShimmerFrameLayout shimmer,
                                        View content, io.reactivex.disposables.CompositeDisposable disposables) {
        // The flag is read on every call, so a later call can hide a slot that was shown, or show
        // it again.
        if (FeatureFlags.isEnabled()) {
            showShimmer(container, shimmer);
        } else {
            handleLoadError(container, shimmer);
        }
    }

    public static void showShimmer(FrameLayout container, ShimmerFrameLayout shimmer) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // The container is still shown when the shimmer is null. The animation starts only after
        // the shimmer has been made visible.
        if (shimmer != null) {
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmer();
        }
    }

    public static void resetShimmer(FrameLayout container, ShimmerFrameLayout shimmer) {
        showShimmer(container, shimmer);
    }

    public static void handleLoadError(FrameLayout container, ShimmerFrameLayout shimmer) {
        if (shimmer != null) {
            // The shimmer is stopped as well as hidden, so its animation does not go on while the
            // slot is gone.
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * This is an identity mapping: position 5 maps to 5 for any pageKey.
     */
    public static int mapToAdapterPosition(Activity activity, int position, int pageKey) {
        return position;
    }

    public static int mapFromAdapterPosition(Activity activity, int position, int pageKey) {
        return position;
    }

    public static int resolvePosition(Activity activity, int position, int pageKey) {
        return position;
    }
}
