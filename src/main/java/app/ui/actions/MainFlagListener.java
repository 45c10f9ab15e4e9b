/*
 * Shared listener instance whose flag callback reads MainActivity.state into a local and makes no
 * other change.
 */
package app.ui.actions;

import app.runtime.FlagNotifier;

import com.aldelia.jukebox.activities.MainActivity;

public final class MainFlagListener implements FlagNotifier.Listener {
    public static final MainFlagListener INSTANCE = new MainFlagListener();

    @Override
    public final void onFlagChanged(boolean isPremium) {
        int state = MainActivity.state;
    }
}
