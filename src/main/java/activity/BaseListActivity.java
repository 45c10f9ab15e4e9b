/*
 * Base for list screens that wires a FastScrollRecyclerView to a DefaultAdapter and feeds it from
 * a background reload queue. onResume enqueues a load request, and the QueueResultWorker passes it
 * to the subclass's onQueueResult, which can call submit or submitItems; both reach the adapter
 * through the static applyList. onPause saves the scroll position to ResumeStore under the class
 * name plus "p", and the first submit after creation restores it. Between a submit and the adapter
 * applying the list, scrollPosition and the Stopwatch in state hold a pending scroll.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.runtime.AppLog;
import app.runtime.Stopwatch;
import app.runtime.ResumeStore;
import adapter.BaseItemAdapter;
import adapter.CompletionCallback;
import adapter.DefaultAdapter;
import app.list.adapter.DragSwipeCallback;
import app.list.adapter.RecycleListener;
import item.Item;
import app.jukebox.util.ThemeHelper;
import com.aldelia.jukebox.activities.ActivityQueue;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Activity for list screens
 */
public abstract class BaseListActivity extends BaseActivity implements ListHost {

    /**
     * Set by setupRecycler and cleared in onDestroy; null until a subclass calls setupRecycler.
     */
    public FastScrollRecyclerView recyclerView;
    /**
     * Created after super.onCreate and stopped in onDestroy; requestQueueLoad does nothing while
     * it is null.
     */
    public QueueResultWorker queueWorker;
    public DefaultAdapter adapter;
    /**
     * False until the first submitItems call, which is the only call that consults the saved
     * position.
     */
    public boolean requested;
    /**
     * Pending adapter position to scroll to once a submitted list is applied; -1 means none.
     */
    public int scrollPosition;
    /**
     * Started here and restarted whenever applyList records a pending scroll, so the completion
     * callback can tell how old that request is.
     */
    public Stopwatch state;
    /**
     * Separate from the base class's disposables; passed into applyList and disposed in onDestroy.
     */
    public final io.reactivex.disposables.CompositeDisposable listDisposables;
    /**
     * Created only for screens where usesTouchHelper is true.
     */
    public ItemTouchHelper itemTouchHelper;

    public BaseListActivity() {
        Stopwatch tracker = new Stopwatch();
        tracker.start();
        state = tracker;
        scrollPosition = -1;
        listDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public abstract int getPageKey();

    public abstract void onQueueResult(Object loadData);

    public void onItemMoved(Item fromItem, int fromIndex, Item toItem, int toIndex) {

    }

    public boolean usesTouchHelper() {
        return this instanceof ActivityQueue;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate because that call runs the subclass's initViews, and a
        // setupRecycler call made there attaches this adapter.
        adapter = new DefaultAdapter();
        super.onCreate(savedInstanceState);
        // Created after the views exist; the first load request comes from onResume, which runs
        // after onCreate.
        queueWorker = new QueueResultWorker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listDisposables.dispose();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (queueWorker != null) {
            // The flag is set before the interrupt, so a loop woken from its blocking wait already
            // finds it set and stops.
            queueWorker.stopped = true;
            queueWorker.worker.interrupt();
            queueWorker = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                // The first fully visible row is translated through ListUtils for this page key
                // before saving, and submitItems later maps it back through applyList.
                int page = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
                int mapped = ListUtils.mapFromAdapterPosition(this, page, getPageKey());
                ResumeStore.getInstance().putInt(this.getClass().getName() + "p", mapped);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks for a fresh load.
        requestQueueLoad();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseItemAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setPage(int page) {
        scrollPosition = page;
    }

    @Override
    public int getPage(int index) {
        return scrollPosition;
    }

    @Override
    public Stopwatch getTracker() {
        return state;
    }

    public void setupRecycler(FastScrollRecyclerView frv) {
        recyclerView = frv;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRecyclerListener(new RecycleListener());
        RecyclerView.Adapter existing = recyclerView.getAdapter();
        // The adapter is set only when a different one is attached, so calling this again on the
        // same recycler leaves the attached adapter in place.
        if (existing != adapter) {
            recyclerView.setAdapter(adapter);
        }

        if (usesTouchHelper()) {
            recyclerView.setItemAnimator(null);

            // Drag moves go to DragMoveListener, which posts a MoveItemRunnable to reorder the
            // adapter, and onItemMoved is passed so subclasses can react.
            itemTouchHelper = new ItemTouchHelper(new DragSwipeCallback(adapter, new DragMoveListener(this), this::onItemMoved, null));

            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            recyclerView.setItemAnimator(new SafeItemAnimator());
        }
        // -1 means no saved color, which leaves the fast-scroll colors at their defaults.
        int color = ThemeHelper.loadSavedColor();
        if (color != -1) {
            recyclerView.setPopupBgColor(color);
            recyclerView.setThumbColor(color);
            recyclerView.setThumbInactiveColor(color);
        }
    }

    /**
     * Prepares the final list and submits to adapter
     */
    public static void applyList(
            final Activity activity,
            final io.reactivex.disposables.CompositeDisposable disposables,
            final ListHost host,
            final List<Item> items,
            final boolean diff,
            final int pageKey,
            final int inPosition,
            final int outPosition,
            final List<Integer> changeList,
            final CompletionCallback callback) {

        if (items == null) {
            return;
        }
        items.size();
        // Example: inPosition 5 with outPosition -1 gives pos 5 unchanged; outPosition 3 replaces
        // it below with ListUtils.mapToAdapterPosition of 3. Only outPosition is ever mapped.
        int pos = outPosition == -1 ? inPosition : outPosition;
        final RecyclerView recycler = host.getRecyclerView();
        final BaseItemAdapter adapter = host.getAdapter();
        final RecyclerView.LayoutManager manager = recycler.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gm = (GridLayoutManager) manager;
            final int sc = gm.getSpanCount();
        }
        if (outPosition != -1) {
            pos = ListUtils.mapToAdapterPosition(activity, outPosition, pageKey);
        }
        // The caller's list is rewritten in place with the mapped positions, even when the adapter
        // is null and nothing is submitted.
        if (changeList != null) {
            final ArrayList<Integer> nuChangeList = new ArrayList<>(changeList.size());
            for (final int c : changeList) {
                final int nuPos = ListUtils.mapToAdapterPosition(activity, c, pageKey);
                nuChangeList.add(nuPos);
            }
            changeList.clear();
            changeList.addAll(nuChangeList);
        }
        if (adapter != null) {
            final Stopwatch tracker = host.getTracker();
            // Only a non-negative position becomes a pending scroll, and the tracker is restarted
            // to time it.
            if (pos >= 0) {
                host.setPage(pos);
                tracker.restart();
            }
            adapter.submitList(items, diff, new CompletionCallback() {
                @Override
                public void onComplete() {
                    int page = host.getPage(0);
                    // The scroll happens only if the page lies inside the new list and the tracker
                    // reports under 2 since the position was recorded. A stale request is ignored
                    // but stays pending.
                    if (page >= 0 && page < items.size() && recycler != null && tracker.elapsed() < 2L) {
                        recycler.scrollToPosition(page);
                        // Clear the pending scroll position
                        host.setPage(-1);
                    }
                    // Changed positions are refreshed after the new list is applied. Out-of-range
                    // positions are skipped, and any failure is logged so the callback still runs.
                    try {
                        if (changeList != null) {
                            for (final int c : changeList) {
                                if (c >= 0) {
                                    if (c < items.size()) {
                                        adapter.notifyItemChanged(c);
                                    }
                                }
                            }
                        }
                    } catch (final Throwable t) {
                        AppLog.logError(t);
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onChanged(int position, int count, @Nullable Object payload) {
                }

                @Override
                public void onInserted(int position, int count) {
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                }

                @Override
                public void onRemoved(int position, int count) {
                }
            });
        }
    }

    /**
     * Submits list without explicit scroll positions or changed items
     */
    public void submit(ArrayList<Item> items, boolean diff) {
        submitItems(items, diff, -1, -1, null);
    }

    /**
     * Submits list, restoring the saved scroll position on the first submit
     */
    public void submitItems(ArrayList<Item> items, boolean diff, int inPosition, int outPosition, ArrayList<Integer> changeList) {
        // With no explicit positions, only the first submit restores the position saved in
        // onPause.
        if (outPosition == -1 && inPosition == -1 && !requested) {
            outPosition = ResumeStore.getInstance().getInt(this.getClass().getName() + "p", -1);
        }
        requested = true;
        applyList(this, listDisposables, this, items, diff, getPageKey(), inPosition, outPosition, changeList, null);
    }

    /**
     * Requests loading data for current screen
     */
    public final void requestQueueLoad() {
        // Skips screens that are finishing and screens whose adapter has not been created yet.
        if (isFinishing()
                || adapter == null) {
            return;
        }
        if (this.queueWorker != null) {
            // Enqueues a request carrying no data for the worker to pass on to onQueueResult.
            this.queueWorker.enqueue(null);
        }
    }

    public class QueueResultWorker extends ReloadQueue {

        @Override
        public void process(final Object data) {
            try {
                // Errors are logged here, so one failing load does not propagate out of process.
                onQueueResult(data);
            } catch (Throwable t) {
                AppLog.logError(t);
            }
        }
    }
}
