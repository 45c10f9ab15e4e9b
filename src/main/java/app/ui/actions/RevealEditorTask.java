/*
 * Main-thread task that marks the ringtone editor as ready and then sets the alpha of its editor
 * view to reveal it.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

import app.runtime.JobRunner;

public final class RevealEditorTask implements JobRunner.MainTask {
    public final ActivityEditRingtone activity;

    public RevealEditorTask(ActivityEditRingtone activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        ActivityEditRingtone act = activity;
        act.ready = true;
        act.editorView.setAlpha(255);
    }
}
