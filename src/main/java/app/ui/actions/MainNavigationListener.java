package app.ui.actions;

import com.aldelia.jukebox.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * Holds the main activity for NavigationView.a; declares no methods.
 */
public final class MainNavigationListener implements NavigationView.a {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }
}
