/*
 * Click handler that shows the open-source licences dialog for the settings screen.
 */
package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.SettingsActivity;

import app.jukebox.dialogs.OpenSourceLicencesDialog;
import app.runtime.AppLog;

public final class SettingsDialogClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        // An exception while building or showing the dialog is logged, and the click then does
        // nothing visible.
        try {
            new OpenSourceLicencesDialog(activity).show();
        } catch (Exception exception) {
            AppLog.logError(exception);
        }
    }

    public SettingsDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
