/*
 * Applies the theme selected on the themes screen and restarts the app with it. The selected id is
 * matched against the page's theme items. On a match, the choice is reported to analytics, saved,
 * drawn into the background view and confirmed with a toast. The activity stack is then closed and
 * the launcher intent is started again.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jukebox.music.player.R;

import app.analytics.AnalyticsReporter;
import app.jukebox.util.ThemeHelper;
import app.media.actions.MediaUtils;
import app.runtime.ReceiverUtils;

import java.util.Iterator;

public final class ThemeApplyClickListener implements View.OnClickListener {
    public final com.aldelia.jukebox.activities.ThemesActivity activity;

    @Override
    public final void onClick(View v) {
        // Linear search of the pages for the theme whose id equals selectedTheme. If none matches, theme is
        // null and the click does nothing.
        Iterator<ThemeHelper.ThemeItem> iterator = activity.pageThemes.iterator();
        ThemeHelper.ThemeItem theme;
        do {
            if (!iterator.hasNext()) {
                theme = null;
                break;
            }
            theme = iterator.next();
        } while (!theme.getThemeId().equals(activity.selectedTheme));
        if (theme != null) {
            AnalyticsReporter.updatePrefs("Theme", theme.getThemeId());
            ThemeHelper.saveTheme(theme);
            theme.loadBackground(activity.background);
            ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.theme_applied), Toast.LENGTH_SHORT);
            try {
                // A NullPointerException from finishAffinity is ignored, so finish() and the
                // restart below still run.
                activity.finishAffinity();
            } catch (NullPointerException e) {}
            activity.finish();
            // restart the app so the new theme is used everywhere
            Intent launchIntent = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage("com.jukebox.music.player");
            // CLEAR_TOP closes any of the app's activities that sit above the launched one in its
            // task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(launchIntent);
        }
    }

    public ThemeApplyClickListener(com.aldelia.jukebox.activities.ThemesActivity activity) {
        this.activity = activity;
    }
}
