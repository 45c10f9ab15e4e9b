/*
 * Main-thread task that applies a chosen theme preset. It loads the preset's background into the
 * themes screen and shows a confirmation toast. It then starts the package's launch activity again
 * and closes the current activities.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.aldelia.jukebox.activities.ThemesActivity;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.runtime.JobRunner;
import app.runtime.ReceiverUtils;
import app.jukebox.util.ThemeHelper;

public final class ThemeApplyTask implements JobRunner.MainTask {
    public final ThemesActivity activity;
    public final ThemeHelper.ThemeItem preset;

    @Override
    public final void execute() {
        ThemesActivity activity = this.activity;
        this.preset.loadBackground(activity.background);
        ReceiverUtils.showToast(MediaUtils.getStringSafe(R.string.theme_applied), Toast.LENGTH_SHORT);
        Context context = activity.getBaseContext();
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage("com.jukebox.music.player");
        // With CLEAR_TOP, if the launch activity is already in the task, the activities above it
        // are removed and that instance receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        try {
            // finishAffinity closes this activity and those below it with the same affinity. A
            // NullPointerException from it is ignored, so finish() still runs.
            activity.finishAffinity();
        } catch (NullPointerException ignored) {

        }
        activity.finish();
    }

    public ThemeApplyTask(ThemesActivity activity, ThemeHelper.ThemeItem preset) {
        this.activity = activity;
        this.preset = preset;
    }
}
