/*
 * Main-thread step that opens the favorites screen from the main activity's drawer. An empty
 * favorites list opens EmptyFavoritesActivity, and any other list opens ActivityFavorites with the
 * action "navigate_Favorite". The drawer closes after either launch, and nothing happens when the
 * activity has no drawer layout.
 */
package app.ui.actions;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aldelia.jukebox.activities.ActivityFavorites;
import com.aldelia.jukebox.activities.EmptyFavoritesActivity;
import com.aldelia.jukebox.activities.MainActivity;

import app.runtime.JobRunner;

import java.util.List;

public final class FavoritesNavigationTask implements JobRunner.MainTask {
    public final MainActivity activity;
    public final List favorites;

    @Override
    public final void execute() {
        MainActivity activity = this.activity;
        List favorites = this.favorites;
        DrawerLayout layout = activity.drawerLayout;
        if (layout != null) {
            // favorites must not be null. Only its size is read, and the intents carry no extras,
            // so the list contents are not passed to the next screen.
            if (favorites.size() == 0) {
                activity.startActivity(new Intent(activity, EmptyFavoritesActivity.class));
                layout.closeDrawer(GravityCompat.START);
            } else {
                Intent intent = new Intent(activity, ActivityFavorites.class);
                intent.setAction("navigate_Favorite");
                activity.startActivity(intent);
                layout.closeDrawer(GravityCompat.START);
            }
        }
    }

    public FavoritesNavigationTask(MainActivity activity, List favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }
}
