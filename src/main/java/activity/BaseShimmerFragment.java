/*
 * Base fragment that pairs a subclass's content view with a shimmer placeholder and an empty view.
 * onCreate marks the application as in the foreground. onCreateView inflates the subclass layout,
 * then hands the container, shimmer and empty view to ListUtils along with the shared disposables.
 * onResume may start the shimmer, and onDestroy disposes every subscription added to that
 * composite.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;

import app.runtime.FeatureFlags;
import app.runtime.AppContext;

public abstract class BaseShimmerFragment extends Fragment {

    /**
     * Subclasses may add their own subscriptions here; once disposed in onDestroy, the composite
     * also disposes anything added to it afterwards.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public Context getContext() {
        return getActivity();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(@Nullable Bundle instance) {
        super.onCreate(instance);
        Activity activity = getActivity();
        // The foreground flag is set only when the application object is an AppContext; otherwise
        // nothing happens.
        if ((activity != null) && (activity.getApplication() instanceof AppContext)) {
            AppContext context = (AppContext) activity.getApplication();
            context.setForeground(true);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The content view is created first so the abstract getters below can return views
        // inflated from it.
        View view = createContentView(inflater, container, savedInstanceState);

        ListUtils.bindLoadingViews(requireActivity(), getContainer(),
                getShimmerLayout(), getEmptyView(), disposables);
        return view;
    }
    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The shimmer is shown again on every resume, but only while the feature flag is on.
        if (FeatureFlags.isEnabled())
            ListUtils.showShimmer(getContainer(), getShimmerLayout());
    }
    public abstract FrameLayout getContainer();
    public abstract ShimmerFrameLayout getShimmerLayout();
    public abstract View getEmptyView();
    public abstract View createContentView(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState);
}
