/*
 * Runs as a background task for a MainActivity. The saved language is read through ConfigUtils
 * with the global AppContext.context rather than the activity, and languageOption on the activity
 * is written from this worker thread.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.MainActivity;

import app.jukebox.util.ConfigUtils;
import app.jukebox.util.LanguageOption;
import app.runtime.AppContext;
import app.runtime.JobRunner;

public final class LanguageCheckTask implements JobRunner.BackgroundTask {
    public final MainActivity activity;

    public LanguageCheckTask(MainActivity mainActivity) {
        super();

        this.activity = mainActivity;
    }

    @Override
    public final void execute() {
        MainActivity activity = this.activity;
        // When activity.languageOption is already set, langOption must not be null, because equals
        // is called on it.
        LanguageOption langOption = ConfigUtils.getSavedLanguage(AppContext.context);
        // On the first run, or when the saved language is unchanged, the language is only
        // recorded. A change from a known language recreates the activity on the main thread.
        if (activity.languageOption == null || langOption.equals(activity.languageOption)) {
            activity.languageOption = langOption;
        } else {
            // On this branch languageOption keeps its old value. Only the posted recreate() runs,
            // and it runs on the main thread.
            JobRunner.runOnMainThreadSafely(() -> {
                activity.recreate();
            });
        }
    }
}
