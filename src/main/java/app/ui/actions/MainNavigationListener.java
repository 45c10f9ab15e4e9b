/*
 * Each drawer selection first closes the drawer, then dispatches on the item id. Library goes
 * through the activity's openLibraryAction, and favorites queue a background LoadFavoritesTask.
 * The equalizer, app sharing and rating go through helper calls, and the remaining entries start
 * their own activities.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.aldelia.jukebox.activities.ActivityGenres;
import com.aldelia.jukebox.activities.MP3RingtoneSelectionActivity;
import com.aldelia.jukebox.activities.MainActivity;
import com.aldelia.jukebox.activities.SettingsActivity;
import com.aldelia.jukebox.activities.SleepTimerActivity;
import com.aldelia.jukebox.activities.ThemesActivity;
import com.google.android.material.navigation.NavigationView;
import com.jukebox.music.player.R;

import app.media.actions.MediaUtils;
import app.media.util.MediaHelpers;
import app.runtime.JobRunner;

/**
 * Drawer item clicks of the main activity: closes the drawer and opens what the item names.
 */
public final class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        MainActivity activity = this.activity;
        // The drawer closes before the id is checked, so it also closes for ids that end in false.
        activity.drawerLayout.closeDrawer(Gravity.START);
        int id = item.getItemId();
        if (id == R.id.nav_library) {
            activity.openLibraryAction.run();
        } else if (id == R.id.nav_genres) {
            activity.startActivity(new Intent(activity, ActivityGenres.class));
        } else if (id == R.id.nav_favorites) {
            // No activity starts here for favorites; only the background task is queued.
            JobRunner.runInBackground(new LoadFavoritesTask(activity));
        } else if (id == R.id.nav_ringtone_cutter) {
            activity.startActivity(new Intent(activity, MP3RingtoneSelectionActivity.class));
        } else if (id == R.id.nav_equalizer) {
            MediaHelpers.openEqualizer(activity);
        } else if (id == R.id.nav_themes) {
            activity.startActivity(new Intent(activity, ThemesActivity.class));
        } else if (id == R.id.nav_sleep_timer) {
            activity.startActivity(new Intent(activity, SleepTimerActivity.class));
        } else if (id == R.id.nav_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if (id == R.id.nav_share_app) {
            MediaUtils.shareApp(activity);
        } else if (id == R.id.nav_rate_us) {
            e.s.d.i_2.a_4.a().o.c(activity, null);
        } else {
            // Returning false tells NavigationView the item was not handled, so it is not shown as
            // selected; every matched id returns true and is marked selected.
            return false;
        }
        return true;
    }
}
