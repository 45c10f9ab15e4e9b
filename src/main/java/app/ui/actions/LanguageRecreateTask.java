/*
 * Main-thread step of a language change: holding the settings activity and the chosen
 * LanguageOption, it resets the shared media resources and recreates the activity so its views are
 * built again.
 */
package app.ui.actions;

import android.app.Activity;

import com.aldelia.jukebox.activities.SettingsActivity;

import app.jukebox.util.LanguageOption;
import app.media.actions.MediaUtils;
import app.runtime.JobRunner;

public final class LanguageRecreateTask implements JobRunner.MainTask {
	public final LanguageOption language;
	public final SettingsActivity activity;

	public LanguageRecreateTask(SettingsActivity activity, LanguageOption languageOption) {
		super();

		this.activity = activity;
		this.language = languageOption;
	}

	@Override
	public final void execute() {
		// Runs on the main thread. Resources are reset before recreate, so the rebuilt activity is
		// created after the reset.
		Activity activity = this.activity;
		this.language.toLocale();
		MediaUtils.resetResources();
		activity.recreate();
	}
}
