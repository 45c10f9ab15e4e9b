/*
 * A main-thread task that dismisses a dialog unless its activity is already finishing. Any
 * Throwable raised while checking or dismissing is logged through AppLog instead of being thrown.
 */
package app.runtime;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissDialogTask implements JobRunner.MainTask {
    public final Activity activity;

    public final DialogInterface dialog;

    @Override
    public final void execute() {
        try {
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
            AppLog.logError(t);
        }

    }

    public DismissDialogTask(Activity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
