/*
 * Item base in which the layout resource doubles as the view type, full binds and payload binds
 * both call holder.bind, and each row takes the whole span by default. setTextAsync measures text
 * on the shared three-thread executor. An AppCompatTextView receives a text future; other views
 * get the text through PrecomputeTextTask and TextSetTask when the device supports precomputed
 * text, and a plain setText otherwise.
 */
package item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;

import app.runtime.DeviceUtils;
import app.list.adapter.ItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseItem<VH extends ItemViewHolder> implements Item<VH> {

    /**
     * One pool is shared by all items and every setTextAsync call, so at most three texts are
     * measured at once.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(3);

    @LayoutRes
    public abstract int getLayoutId();

    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching the view to the RecyclerView.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    @CallSuper
    @Override
    public void bindHolder(VH holder) {
        holder.bind(this);
    }

    public void bindPayloads(VH holder, int position, List payloads) {
        holder.bind(this);
    }

    @Override
    public int getViewType() {
        // Equal layouts mean equal view types, which lets DiffAdapter build a holder from any item
        // with that layout.
        return getLayoutId();
    }

    @Override
    public int getSpanSize(int spanCount) {
        return spanCount;
    }

    public static void setTextAsync(final TextView textView, final CharSequence text) {
        // A null view or null text leaves the view unchanged.
        if (textView == null || text == null) {
            return;
        }
        if (textView instanceof AppCompatTextView) {
            ((AppCompatTextView) textView).setTextFuture(PrecomputedTextCompat.getTextFuture(text, TextViewCompat.getTextMetricsParams(textView), executor));
        } else {
            if (DeviceUtils.supportsPrecomputedText()) {
                PrecomputedTextCompat.Params params = TextViewCompat.getTextMetricsParams(textView);
                WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);
                // The view keeps the text it should show; an older result that finishes later is
                // dropped by TextSetTask.
                textView.setTag(text);
                executor.submit(new PrecomputeTextTask(textViewWeakReference, text, params));
            } else {
                textView.setText(text);
            }
        }
    }
}
