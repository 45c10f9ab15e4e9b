/*
 * Background half of BaseItem.setTextAsync. It measures the text with the view's metrics params
 * off the UI thread, then posts a TextSetTask to the view so the result is applied on its thread.
 * If the view has already been collected, the text is not measured.
 */
package item;

import android.widget.TextView;

import androidx.core.text.PrecomputedTextCompat;

import java.lang.ref.WeakReference;

public final class PrecomputeTextTask implements Runnable {

    public final WeakReference viewRef;
    public final CharSequence text;
    public final PrecomputedTextCompat.Params params;

    public PrecomputeTextTask(WeakReference viewRef, CharSequence text, PrecomputedTextCompat.Params params) {
        this.viewRef = viewRef;
        this.text = text;
        this.params = params;
    }

    @Override
    public final void run() {
        TextView textView = (TextView) viewRef.get();
        if (textView != null) {
            PrecomputedTextCompat precomputed = PrecomputedTextCompat.create(text, params);
            textView.post(new TextSetTask(viewRef, precomputed));
        }
    }
}
