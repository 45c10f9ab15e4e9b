package app.runtime;

import android.view.WindowInsetsController;

import androidx.annotation.NonNull;

/*
 * Listener for changes to the controllable window insets; it takes no action.
 */
public class ControllableInsetsListener
        implements WindowInsetsController.OnControllableInsetsChangedListener {
    /**
     * WindowInsetsController exists only from Android 11 (API 30) on.
     */
    @Override
    public void onControllableInsetsChanged(@NonNull WindowInsetsController controller, int typeMask) {
        // Changes are ignored.
    }
}
