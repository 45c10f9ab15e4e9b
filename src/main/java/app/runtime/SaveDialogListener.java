package app.runtime;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Click handler that dismisses the dialog, then saves the file only if the weakly referenced
 * activity is still reachable.
 */
public final class SaveDialogListener implements DialogInterface.OnClickListener {

    public final WeakReference activityRef;
    public final Activity activity;
    public final File file;
    public final String label;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WeakReference weakReference = this.activityRef;
        Activity activity = this.activity;
        File file = this.file;
        String filePath = this.label;
        int mode = this.mode;

        // Dismissal is requested before the reachability check.
        ReceiverUtils.dismissDialog((Activity) weakReference.get(), dialog);
        try {
            Activity that = (Activity) weakReference.get();
            if (that != null) {
                // The weak reference only decides whether to save; the save itself uses the
                // strongly held activity. Errors are logged, not rethrown.
                ReceiverUtils.saveFile(activity, file, filePath, mode);
            }
        } catch (Exception ex) {
            AppLog.logError(ex);
        }
    }

    public SaveDialogListener(WeakReference activityRef, Activity activity, File file, String filePath, int mode) {
        this.activityRef = activityRef;
        this.activity = activity;
        this.file = file;
        this.label = filePath;
        this.mode = mode;
    }
}
