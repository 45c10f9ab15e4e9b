/*
 * Main-thread step that starts the ringtone editor's controls and timer, or finishes the activity
 * when it has no uri; a finishing activity is left alone.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.runtime.AppContext;
import app.runtime.JobRunner;

public final class RingtonePreviewTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;
    public final String mode;

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;
        String mode = this.mode;
        if (!activity.isFinishing()) {
            if (activity.uri != null) {
                activity.setupControls();
                // timerRunnable first runs 100 ms later on the main handler.
                AppContext.mainHandler.postDelayed(activity.timerRunnable, 100);
                // "record".equals keeps a null mode from throwing; a null mode counts as not
                // "record", so the file is loaded.
                if (activity.uri != null && !"record".equals(mode)) {
                    activity.loadFromFile();
                    return;
                }
                return;
            }
            activity.finish();
        }
    }

    public RingtonePreviewTask(ActivityEditRingtone activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }
}
