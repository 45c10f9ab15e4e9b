package app.ui.actions;

import app.jukebox.util.AppPrefs;
import app.jukebox.util.NewMusicNotifier;
import app.jukebox.util.NewMusicBaselineTask;
import app.runtime.JobRunner;
import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

/**
 * Stateless shared handler for the new-music notification toggle.
 */
public final class ToggleStateListener implements TriStateToggleButton.OnToggleChanged {
    public static final ToggleStateListener INSTANCE = new ToggleStateListener();

    @Override
    public final void onToggle(TriStateToggleButton.ToggleStatus state, boolean fromUser, int index) {
        // Ordinal 2 turns the notification off and cancels it; the other two states turn it on and
        // run NewMusicBaselineTask in the background.
        if (state.ordinal() != 2) {
            AppPrefs.setNewMusicNotifEnabled(true);
            JobRunner.runInBackground(NewMusicBaselineTask.instance);
            return;
        }
        AppPrefs.setNewMusicNotifEnabled(false);
        NewMusicNotifier.cancelNotification(true);
    }
}
