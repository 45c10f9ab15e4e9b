/*
 * Closes the themes screen when its close control is tapped, without saving any theme choice.
 */
package app.ui.actions;

import android.view.View;

public final class ThemeCloseClickListener implements View.OnClickListener {
    public final com.aldelia.jukebox.activities.ThemesActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    public ThemeCloseClickListener(com.aldelia.jukebox.activities.ThemesActivity activity) {
        this.activity = activity;
    }
}
