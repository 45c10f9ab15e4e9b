/*
 * Sets up the main activity's navigation drawer. It installs a MainNavigationListener and, while
 * the view exists and the activity is not finishing, applies the theme. It then sets the title and
 * icon of each menu entry and chooses text and search-icon colors from whether the saved theme is
 * dark. The title and icon lists repeat the same ids, so a new entry has to be added in both
 * places, plus in MainNavigationListener if it should react to taps.
 */
package app.ui.actions;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.content.ContextCompat;

import com.aldelia.jukebox.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.jukebox.music.player.R;

import app.jukebox.util.ThemeHelper;

import e.s.d.h_2;

public final class NavigationSetupTask implements Runnable {
    public final MainActivity activity;

    public NavigationSetupTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // The selection listener is set before the null check below, so it reads
        // activity.navigationView directly.
        activity.navigationView.setNavigationItemSelectedListener(new MainNavigationListener(activity));

        NavigationView navigationView = activity.navigationView;

        // The drawer is styled only while the activity is alive and the view exists; otherwise
        // nothing past this point runs.
        if (!(navigationView == null) && !activity.isFinishing()) {


            // The theme is applied before titles, icons and colors are set on the menu.
            ThemeHelper.applyTheme(activity);
            // Each call looks the menu up again with getMenu() and passes an item id and a string
            // resource to the activity's helper.
            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_library, R.string.home);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_genres, R.string.genres);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_favorites, R.string.favorites);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_ringtone_cutter, R.string.ringtonecutter);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_equalizer, R.string.equalizer);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_themes, R.string.themes);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_sleep_timer, R.string.sleep_timer);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_settings, R.string.settings);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_share_app, R.string.share_app);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_rate_us, R.string.rate_as);


            activity.setMenuItemTitle(

                    navigationView.getMenu(), R.id.nav_removeadd, R.string.remove_ads);


            // The remove-ads item is made visible only when h_2.b() is false; in the other case
            // its visibility is not changed here.
            if(!h_2.b()){
                navigationView.getMenu().findItem(R.id.nav_removeadd).setVisible(true);
            }

            // Icons are set by fixed resource, whatever the theme; only the text color and the
            // search-icon tint below depend on it.
            navigationView.getMenu().findItem(R.id.nav_library).setIcon(R.drawable.library_music_white);

            navigationView.getMenu().findItem(R.id.nav_equalizer).setIcon(R.drawable.vec_equalizer);

            navigationView.getMenu().findItem(R.id.nav_themes).setIcon(R.drawable.theme_icon);

            navigationView.getMenu().findItem(R.id.nav_ringtone_cutter).setIcon(R.drawable.img_song_cutter2);

            navigationView.getMenu().findItem(R.id.nav_genres).setIcon(R.drawable.playlist_play_white);

            navigationView.getMenu().findItem(R.id.nav_favorites).setIcon(R.drawable.heart_white);

            navigationView.getMenu().findItem(R.id.nav_sleep_timer).setIcon(R.drawable.clock);

            navigationView.getMenu().findItem(R.id.nav_share_app).setIcon(R.drawable.share);

            navigationView.getMenu().findItem(R.id.nav_settings).setIcon(R.drawable.settings_white);

            navigationView.getMenu().findItem(R.id.nav_rate_us).setIcon(R.drawable.rate_as);

            navigationView.getMenu().findItem(R.id.nav_removeadd).setIcon(R.drawable.remove_add);


            // Light themes get black item text and a black tint on the search icon; dark themes
            // get white for both. MULTIPLY blends the chosen color with the icon's own pixels.
            if (!(ThemeHelper.loadSavedTheme().isDark())) {
                navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));

                ContextCompat.getDrawable(activity, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));

            } else {

                navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
                ContextCompat.getDrawable(activity, R.drawable.ic_action_search).setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));

            }

        }
    }
}
