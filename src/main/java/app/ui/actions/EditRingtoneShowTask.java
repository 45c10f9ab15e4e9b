/*
 * Runs on the main thread to mark the editor ready and make its play button fully opaque (alpha
 * 255 of 255).
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.runtime.JobRunner;

public final class EditRingtoneShowTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;

    @Override
    public final void execute() {
        activity.ready = true;
        activity.playButton.setAlpha(255);
    }

    public EditRingtoneShowTask(ActivityEditRingtone activity) {
        this.activity = activity;
    }
}
