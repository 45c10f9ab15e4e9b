/*
 * Click handler that dismisses its dialog through UiUtils, resolving the activity from a weak
 * reference at click time. If the activity is gone, the call receives null for it.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.UiUtils;

import java.lang.ref.WeakReference;

public final class WeakDismissClickListener implements View.OnClickListener {
    public final WeakReference activityRef;
    public final Dialog dialog;

    public WeakDismissClickListener(WeakReference weak, Dialog rel) {
        activityRef = weak;
        dialog = rel;
    }

        @Override
        public final void onClick(View view) {
            WeakReference weak = activityRef;
            Dialog rel = dialog;
            UiUtils.dismissDialog((Activity) weak.get(), rel);
        }
}
