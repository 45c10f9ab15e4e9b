/*
 * Dismisses a dialog on click through ReceiverUtils.dismissDialog. Unlike
 * DialogDismissClickListener, it holds the activity with a strong reference, so the activity stays
 * reachable for as long as this listener is.
 */
package app.media.actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.runtime.ReceiverUtils;

public final class DismissDialogClickListener
        implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public DismissDialogClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    // A click dismisses the dialog.
    @Override
    public final void onClick(View view) {
        ReceiverUtils.dismissDialog(activity, dialog);
    }
}
