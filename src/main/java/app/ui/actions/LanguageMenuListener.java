/*
 * Turns a tap in the language popup into a background job: the clicked item id is matched against
 * LanguageOption.LANGUAGES, and the match, or null, goes to SettingsApplyTask together with the
 * settings activity.
 */
package app.ui.actions;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.aldelia.jukebox.activities.SettingsActivity;

import app.jukebox.util.LanguageOption;
import app.runtime.JobRunner;

/**
 * One listener serves the whole popup; it holds the activity only to pass it on to
 * SettingsApplyTask.
 */
public final class LanguageMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final SettingsActivity activity;

	public LanguageMenuListener(SettingsActivity settingsActivity) {
		super();
		this.activity = settingsActivity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		SettingsActivity settingsActivity = this.activity;

		// The item id is compared with each option's menuId, so every menu entry needs its own
		// menuId; if two share one, the first in LANGUAGES wins.
		int id = menuItem.getItemId();

		LanguageOption languageOption = null;

		LanguageOption[] languageOptions = LanguageOption.LANGUAGES;

		int i = 0;

		int count = languageOptions.length;

		// Linear search of LANGUAGES for the option whose menuId equals the clicked id. If nothing
		// matches, languageOption stays null and null is passed on.
		while (true) {
			if (i < count) {
				LanguageOption option = languageOptions[i];
				if (option.menuId == id) {
					languageOption = option;
					break;
				}

				++i;
				continue;
			}

			break;
		}

		// The chosen option is applied in a background task. The click itself always returns true.
		JobRunner.runInBackgroundSafely(new SettingsApplyTask(settingsActivity, languageOption));

		return true;
	}
}
