/*
 * Click handler that makes a view in the equalizer screen act like the system back key by calling
 * the activity's onBackPressed.
 */
package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.EqualizerNew;

public final class EqualizerBackListener implements View.OnClickListener {

    public final EqualizerNew activity;

    public EqualizerBackListener(EqualizerNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
