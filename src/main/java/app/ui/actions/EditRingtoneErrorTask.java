/*
 * Main-thread task that shows an exception in the ring-tone editor's status text and then finishes
 * that activity.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.runtime.JobRunner;

public final class EditRingtoneErrorTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;
    public final Exception error;

    @Override
    public final void execute() {
        ActivityEditRingtone activity = this.activity;
        // toString gives the exception's class name, followed by its message when there is one.
        activity.statusText.setText(this.error.toString());
        activity.finish();
    }

    public EditRingtoneErrorTask(ActivityEditRingtone activity, Exception error) {
        this.activity = activity;
        this.error = error;
    }
}
