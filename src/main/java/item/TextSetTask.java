package item;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.text.PrecomputedTextCompat;

import java.lang.ref.WeakReference;

/**
 * Main-thread step that applies text precomputed in the background.
 */
public final class TextSetTask implements Runnable {

    public final WeakReference viewRef;
    public final PrecomputedTextCompat precomputed;

    public TextSetTask(WeakReference viewRef, PrecomputedTextCompat precomputed) {
        this.viewRef = viewRef;
        this.precomputed = precomputed;
    }

    @Override
    public final void run() {
        // The view may have been collected between measuring and this run, or been given a newer
        // text since. In either case the text is dropped.
        TextView textView = (TextView) viewRef.get();
        if (textView != null && TextUtils.equals((CharSequence) textView.getTag(), precomputed)) {
            textView.setText(precomputed);
        }
    }
}
