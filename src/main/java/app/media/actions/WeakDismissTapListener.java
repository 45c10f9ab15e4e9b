/*
 * Click handler that resolves the weakly held activity when tapped and asks UiUtils to dismiss the
 * dialog; a collected activity arrives there as null.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.UiUtils;

import java.lang.ref.WeakReference;

public final class WeakDismissTapListener implements View.OnClickListener {
    public final WeakReference activityRef;
    public final Dialog dialog;

    public WeakDismissTapListener(WeakReference weak, Dialog rel) {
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
