/*
 * Back-stack listener that, after each change, calls onResume directly on whatever fragment now
 * sits in the main activity's fragment_container.
 */
package app.ui.actions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;

public final class FragmentBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    @Override
    public final void onBackStackChanged() {
        FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
        if (supportFragmentManager != null) {
            Fragment fragment = supportFragmentManager.findFragmentById(R.id.fragment_container);
            // The container is empty when nothing is left in it, and a null result just skips the
            // call; otherwise onResume runs outside the fragment's normal lifecycle.
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }

    public FragmentBackStackListener(MainActivity activity) {
        this.activity = activity;
    }
}
