/*
 * Dismisses a dialog on click. It reads the activity through a weak reference only at click time,
 * so the listener does not keep the activity alive. If the activity was collected, get returns
 * null and that null is passed to ReceiverUtils.dismissDialog.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;

public final class DialogDismissClickListener
        implements View.OnClickListener {
    public final WeakReference activityRef;
    public final Dialog dialog;

    public DialogDismissClickListener(WeakReference activityRef, Dialog dialog) {
        this.activityRef = activityRef;
        this.dialog = dialog;
    }

    // A click dismisses the dialog.
    @Override
    public final void onClick(View view) {
        ReceiverUtils.dismissDialog(((Activity) this.activityRef.get()), dialog);
    }
}
