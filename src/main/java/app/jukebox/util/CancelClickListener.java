/*
 * Holds the activity only weakly, so an open dialog does not keep a closed activity in memory;
 * once the activity is collected, the click does nothing.
 */
package app.jukebox.util;

import android.app.Activity;
import android.view.View;

import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;

/**
 * Closes the file save dialog without sending its result message.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final FileSaveDialog owner;
    public final WeakReference activityRef;

    @Override
    public final void onClick(View v) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            ReceiverUtils.dismissDialog(activity, owner);
        }
    }

    public CancelClickListener(FileSaveDialog owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }
}
