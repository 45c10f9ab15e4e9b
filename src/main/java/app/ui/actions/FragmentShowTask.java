/*
 * Puts a new playback-controls fragment into the activity's quick-controls container on the main
 * thread.
 */
package app.ui.actions;

import com.jukebox.music.player.R;

import app.nowplaying.ui.PlaybackControlsFragment;
import app.runtime.JobRunner;

public final class FragmentShowTask implements JobRunner.MainTask {
    public final MusicBaseActivity activityHolder;

    @Override
    public final void execute() {
        try {
            PlaybackControlsFragment fragment = new PlaybackControlsFragment();
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state. Any exception from the transaction is swallowed, and the container
            // is left as it was.
            activityHolder.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quickcontrols_container, fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {}
    }

    public FragmentShowTask(MusicBaseActivity activityHolder) {
        this.activityHolder = activityHolder;
    }
}
