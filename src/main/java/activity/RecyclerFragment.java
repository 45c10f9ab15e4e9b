/*
 * Fragment base for paged RecyclerView screens built on BaseShimmerFragment. onCreate creates the
 * DefaultAdapter and a ReloadWorker whose thread starts at once. Each onResume queues a reload
 * that ends in the subclass's onDataLoaded, and the subclass displays results through showItems,
 * which passes them to BaseListActivity.applyList. The scroll position is saved in onPause under
 * getCacheKey and restored by the next showItems call that names no target. onDestroy disposes
 * list work, detaches the adapter and stops the worker.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;
import adapter.CompletionCallback;
import adapter.DefaultAdapter;
import item.Item;
import app.list.adapter.RecycleListener;
import app.runtime.AppLog;
import app.runtime.JobRunner;
import app.runtime.Stopwatch;
import app.runtime.ResumeStore;

import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public abstract class RecyclerFragment extends BaseShimmerFragment implements ListHost {

    public ReloadWorker reloadWorker;
    public final io.reactivex.disposables.CompositeDisposable listDisposables = new io.reactivex.disposables.CompositeDisposable();
    public DefaultAdapter adapter;
    public RecyclerView recyclerView;
    public boolean loading;
    public Stopwatch tracker;
    public int currentPage;
    public RecyclerFragment() {
        super();
        tracker = new Stopwatch();
        tracker.reset();
        // currentPage stays -1 until setPage is first called.
        currentPage = -1;
    }
    public void applyFastScrollColor() {
        JobRunner.runOnMainThread(new ColorApplier(this));
    }
    public void refreshList() {
        JobRunner.runOnMainThreadSafely(new UpdateAllRunnable(this));
    }
    public void refreshItem(int position) {
        JobRunner.runOnMainThreadSafely(new NotifyItemPayloadRunnable(this, position));
    }
    // Inner class, so each worker holds its fragment; any Throwable from onDataLoaded is logged
    // instead of escaping process.
    public class ReloadWorker extends ReloadQueue {
        @Override
        public void process(Object tag) {
            try {
                onDataLoaded(tag);
            }
            catch (Throwable error) {
                AppLog.logError(error);
            }
        }
    }
    public final void requestReload(Object tag) {
        Activity activity = getActivity();
        // Requests made while the activity is gone or finishing, or after onDestroy cleared the
        // adapter, are dropped. A null entry becomes the queue's single placeholder and duplicates
        // are skipped, so repeated resumes collapse into one pending reload.
        if ((activity != null) && (!activity.isFinishing()) && (adapter != null)) {
            if (reloadWorker != null) {
                reloadWorker.enqueue(null);
            }
        }
    }
    public abstract void onDataLoaded(Object tag);

    /**
     * Show items in adapter
     * @param items To show
     */
    public void showItems(List<Item> items, boolean clearCurrent) {
        showItems(items, clearCurrent, -1, -1, null, null);
    }
    public void showItems(List<Item> items, boolean clearCurrent,
                           int visibleItem, int scrollToItem, List<Integer> updatePositions,
                           CompletionCallback callback) {
        // requireActivity below throws when the fragment is not attached, so a detached call
        // returns before touching it.
        if (!isAdded()) {
            // Just exit and not load page
            return;
        }
        // The saved position is used only when the caller gave neither target, loading is still
        // false and a cache key exists. For example, a stored 40 with both arguments at -1 turns
        // scrollToItem into 40, while any call made once loading is true keeps -1.
        if ((visibleItem == -1) && (scrollToItem == -1) && (!loading) && (getCacheKey() != null)) {
            scrollToItem = ResumeStore.getInstance().getPosition(getCacheKey(), -1);
        }
        // Remember load started.
        loading = true;
        BaseListActivity.applyList(requireActivity(), listDisposables,
                this, items, clearCurrent, getPageSize(),
                visibleItem, scrollToItem, null,
                callback);
    }
    public abstract int getPageSize();
    public abstract int getFastScrollColor();

    // Overridable; the default SafeItemAnimator swallows NullPointerExceptions thrown while
    // running pending animations.
    public RecyclerView.ItemAnimator createItemAnimator() {
        return new SafeItemAnimator();
    }
    // Passing null only clears the stored reference and leaves the previous view as it was
    // configured.
    public void setRecyclerView(RecyclerView recyclerView) {
        // Set content view.
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            // Improve performance
            this.recyclerView.setHasFixedSize(true);

            // Linear layout (default)
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Listener that recycles holders
            this.recyclerView.setRecyclerListener(new RecycleListener());

            // Item animator
            this.recyclerView.setItemAnimator(createItemAnimator());

            getFastScrollColor();

            // The fast-scroll color is applied by a job posted to the main thread, not during this
            // call.
            applyFastScrollColor();

            // Check adapter
            RecyclerView.Adapter currentAdapter = this.recyclerView.getAdapter();
            // setAdapter is skipped when this adapter is already attached, so handing over the
            // same view again does not reset its adapter.
            if (currentAdapter != this.adapter)
                this.recyclerView.setAdapter(this.adapter);
        }
    }
    @Override
    public void setPage(int page) {
        currentPage = page;
    }
    @Override
    public BaseItemAdapter getAdapter() {
        return adapter;
    }
    // Every position maps to the single page last passed to setPage.
    @Override
    public int getPage(int position) {
        return currentPage;
    }
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    @Override
    public void onCreate(@Nullable Bundle instance) {
        adapter = new DefaultAdapter();
        super.onCreate(instance);
        // Constructing the worker starts its thread immediately, so each fragment owns one reload
        // thread from onCreate until onDestroy.
        reloadWorker = new ReloadWorker();
    }
    @Override
    public void onDestroy() {
        // super.onDestroy runs first and disposes the base disposables before list work is
        // disposed and views are released.
        super.onDestroy();
        listDisposables.dispose();
        // Detaching the adapter unregisters it from the view before both references are cleared.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (reloadWorker != null) {
            // The stopped flag and the interrupt signal the queue's thread; nulling the field
            // makes later requestReload calls do nothing.
            reloadWorker.stopped = true;
            reloadWorker.worker.interrupt();
            reloadWorker = null;
        }
        if (adapter != null)
            adapter = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Store resume position to restore on resume
        if ((recyclerView != null) && (getCacheKey() != null)) {
            RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grid screens save their position
            // too; other managers save nothing.
            if (layout instanceof LinearLayoutManager) {
                // This is -1 (NO_POSITION) when no row is fully visible, and it is still passed to
                // resolvePosition together with the page size.
                int firstPosition = ((LinearLayoutManager)layout).findFirstCompletelyVisibleItemPosition();
                firstPosition = ListUtils.resolvePosition(requireActivity(), firstPosition, getPageSize());
                ResumeStore.getInstance().savePosition(getCacheKey(), firstPosition);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Queue a reload
        requestReload(null);
    }
    @Override
    public Stopwatch getTracker() {
        return tracker;
    }
    public abstract String getCacheKey();
}
