/*
 * Handles the dialog button that leads to the storage-tree picker, with the activity held both
 * weakly and strongly. Dismissal is posted to the main thread through ReceiverUtils. After that,
 * the picker is started with requestCode only if the weak reference still returns an activity.
 */
package app.runtime;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Click handler that dismisses the dialog, then opens the storage-tree picker only if the weakly
 * referenced activity is still reachable.
 */
public final class GrantAccessListener implements DialogInterface.OnClickListener {

    /**
     * get() can return null once the activity is collected, and that null is also what
     * dismissDialog receives.
     */
    public final WeakReference activityRef;
    public final Activity activity;
    public final File file;
    public final String path;
    /**
     * Passed through unchanged, so the picker's result arrives at the activity under this code.
     */
    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal is requested before the reachability check.
        ReceiverUtils.dismissDialog((Activity) activityRef.get(), dialog);
        try {
            Activity that = (Activity) activityRef.get();
            if (that != null) {
                // The weak reference only decides whether to open the picker; the picker itself is
                // started from the strongly held activity. Errors are logged, not rethrown.
                ReceiverUtils.openDocumentTree(activity, file, path, requestCode);
            }
        } catch (Exception ex) {
            AppLog.logError(ex);
        }
    }

    public GrantAccessListener(WeakReference activityRef, Activity activity, File file, String path, int requestCode) {
        this.activityRef = activityRef;
        this.activity = activity;
        this.file = file;
        this.path = path;
        this.requestCode = requestCode;
    }
}
