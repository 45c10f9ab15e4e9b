/*
 * Abstract base for screens. onCreate lets the subclass build its views through initViews, then
 * hands the container, shimmer and content views from the three abstract getters to
 * ListUtils.setupLoadingView together with the shared disposables. Those disposables are disposed
 * in onDestroy, and onResume resets the shimmer only while FeatureFlags is enabled. The banner and
 * ad hooks are empty defaults that subclasses can override.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.runtime.FeatureFlags;

public abstract class BaseActivity extends AppCompatActivity {

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public abstract void initViews(@Nullable Bundle bundle);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first, so the subclass can create the views the getters return before ListUtils
        // receives them.
        initViews(savedInstanceState);
        ListUtils.setupLoadingView(this, getFrameContainer(), getShimmerLayout(), getContentView(), disposables);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (FeatureFlags.isEnabled()) {
            ListUtils.resetShimmer(getFrameContainer(), getShimmerLayout());
        }
    }

    public abstract FrameLayout getFrameContainer();

    public abstract ShimmerFrameLayout getShimmerLayout();

    public abstract View getContentView();

    /**
     * The banner slot: with ads off it stays hidden (see ListUtils.bindLoadingViews).
     */
    public void loadBanner(Activity activity) {
    }

    public void afterLaunch() {
    }

    public void refreshTheme() {
    }

    public void onAdLoaded(AdEvent event) {
    }

    public void onAdFailed(AdEvent event) {
    }

    public void onAdClosed() {
    }

    /**
     * Screens that want the banner callbacks; with ads off none is called.
     */
    public final java.util.ArrayList<AdListener> adListeners = new java.util.ArrayList<>();

    public void registerListener(AdListener listener) {
        // Listeners are held strongly and duplicates are not filtered, so registering the same
        // listener twice adds it twice.
        adListeners.add(listener);
    }
}
