/*
 * Runnable that holds the main activity and, when run, shows the artist page named by the
 * launching intent.
 */
package app.ui.actions;

import androidx.fragment.app.FragmentTransaction;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;

import app.browser.folders.ArtistDetailFragment;

/**
 * Replaces the fragment container with the artist detail for the launch intent's artist_id.
 */
public final class OpenArtistFragmentTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // getExtras() is null when the intent carries no extras, and this line then throws. A
        // missing artist_id key gives 0L, because Bundle.getLong defaults to zero.
        ArtistDetailFragment fragment =
                ArtistDetailFragment.newInstance(mainActivity.getIntent().getExtras().getLong("artist_id"));
        FragmentTransaction transaction =
                mainActivity.getSupportFragmentManager().beginTransaction();
        // commit() schedules the replace rather than running it at once, so the new fragment shows
        // on a later pass of the main loop.
        transaction.replace(R.id.fragment_container, fragment).commit();
    }

    public OpenArtistFragmentTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
