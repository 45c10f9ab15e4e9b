/*
 * Click handler that closes a dialog through UiUtils.dismissDialog, passing the activity read from
 * a weak reference. Once that activity has been collected, null is passed, and UiUtils alone
 * decides what follows.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.UiUtils;

import java.lang.ref.WeakReference;

public final class WeakDismissButtonListener implements View.OnClickListener {
    public final WeakReference activityRef;
    public final Dialog dialog;

    public WeakDismissButtonListener(WeakReference weak, Dialog rel) {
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
