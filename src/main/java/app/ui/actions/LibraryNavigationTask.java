/*
 * Main-thread step reached through a NavigationRunnable, whose activity supplies both the drawer
 * menu and the fragment manager.
 */
package app.ui.actions;

import com.aldelia.jukebox.activities.MainActivity;
import com.jukebox.music.player.R;

import app.calnoro.MainTabsFragment;
import app.runtime.JobRunner;

/**
 * Main-thread task that checks the library drawer entry and puts a new MainTabsFragment into the
 * fragment container.
 */
public final class LibraryNavigationTask implements JobRunner.MainTask {
    public final MainActivity.NavigationRunnable navigation;

    @Override
    public final void execute() {
        MainActivity.NavigationRunnable task = this.navigation;
        task.activity.navigationView.getMenu().findItem(R.id.nav_library).setChecked(true);
        MainTabsFragment fragment = new MainTabsFragment();
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the swap can then be lost on restore. Each run builds a fresh MainTabsFragment
        // instead of reusing one.
        task.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    public LibraryNavigationTask(MainActivity.NavigationRunnable navigation) {
        this.navigation = navigation;
    }
}
