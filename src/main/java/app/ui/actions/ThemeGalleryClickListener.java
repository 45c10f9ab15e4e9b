/*
 * Opens the system content picker for any image type after a long toast. The chosen image comes
 * back to the themes activity's onActivityResult under request code 2184, and FeatureFlags is told
 * that an external activity was started.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.runtime.FeatureFlags;
import app.runtime.ReceiverUtils;

public final class ThemeGalleryClickListener implements View.OnClickListener {
    public final com.aldelia.jukebox.activities.ThemesActivity activity;

    @Override
    public final void onClick(View v) {
        ReceiverUtils.showToast("Launch gallery!", Toast.LENGTH_LONG);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2184);
        FeatureFlags.onExternalActivityStarted();
    }

    public ThemeGalleryClickListener(com.aldelia.jukebox.activities.ThemesActivity activity) {
        this.activity = activity;
    }
}
