/*
 * Reacts to the settings screen's tri-state toggle for the status bar. One state stores "1" under
 * "ScreenFlag" and shows the status bar, another does nothing, and the third stores "0" and leaves
 * MediaUtils to apply and hide it. Android 11 and later use the window's insets controller; older
 * versions use window layout flags.
 */
package app.ui.actions;

import android.view.WindowInsets;
import android.view.WindowManager;

import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.AppLog;
import app.runtime.ControllableInsetsListener;
import app.runtime.DeviceUtils;
import app.runtime.ReceiverUtils;

import com.aldelia.jukebox.activities.SettingsActivity;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public final class ScreenFlagToggleListener implements TriStateToggleButton.OnToggleChanged {
    public final SettingsActivity activity;
    // One listener for the activity, so toggling again does not register another.
    public final ControllableInsetsListener insetsListener = new ControllableInsetsListener();

    public ScreenFlagToggleListener(SettingsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onToggle(TriStateToggleButton.ToggleStatus status, boolean booleanChecked, int toggleID) {
        // Branches on the enum's position: 2 shows the bar, 1 does nothing, 0 stores the hidden
        // setting.
        switch (status.ordinal()) {
            case 2:
                activity.fullscreenToggle.setToggleOff(true);
                // The setting is stored before the bar is changed, so it is saved even if the
                // insets calls below fail.
                MediaHelpers.putStoredString(activity, "ScreenFlag", "1");

                if (DeviceUtils.isAndroid11OrLater()) {

                    ReceiverUtils.updateSystemBars(activity, true);
                    if (DeviceUtils.isAndroid11OrLater()) {
                        try {
                            activity.getWindow().getInsetsController().
                                    show(WindowInsets.Type.statusBars());
                            // Removing before adding keeps this listener registered at most once,
                            // however often the toggle fires.
                            activity.getWindow().getInsetsController()
                                    .removeOnControllableInsetsChangedListener(insetsListener);
                            activity.getWindow().getInsetsController()
                                    .addOnControllableInsetsChangedListener
                                            (insetsListener);

                        } catch (Throwable error) {
                            AppLog.logError(error);
                        }
                    }

                } else {
                    // Before Android 11 the bar is shown by forcing non-fullscreen and clearing
                    // the fullscreen flag.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }

                break;
            case 1:

                break;
            case 0:
                // Stores "0" first; applying the flag and hiding the status bar are left to
                // MediaUtils.
                MediaHelpers.putStoredString(activity, "ScreenFlag", "0");
                MediaUtils.applyScreenFlag(activity);
                MediaUtils.hideStatusBarIfNeeded(activity);
                activity.fullscreenToggle.setToggleOn(true);

                break;
        }
    }
}
