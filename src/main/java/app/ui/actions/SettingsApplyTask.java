package app.ui.actions;

import com.aldelia.jukebox.activities.SettingsActivity;

import app.jukebox.util.ConfigUtils;
import app.jukebox.util.LanguageOption;
import app.runtime.JobRunner;

/**
 * Applies the chosen language off the main thread, then posts LanguageRecreateTask, which therefore
 * runs only after applyLanguage returns.
 */
public final class SettingsApplyTask implements JobRunner.BackgroundTask {
    public final SettingsActivity activity;
    public final LanguageOption target;

    @Override
    public final void execute() {
        SettingsActivity activity = this.activity;
        LanguageOption target = this.target;
        ConfigUtils.applyLanguage(target);
        JobRunner.runOnMainThreadSafely(new LanguageRecreateTask(activity, target));
    }

    public SettingsApplyTask(SettingsActivity activity, LanguageOption target) {
        this.activity = activity;
        this.target = target;
    }
}
