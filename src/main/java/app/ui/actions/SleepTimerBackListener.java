/*
 * Click listener that passes a tap to the sleep timer screen's back handling, so the view acts
 * like the system back key.
 */
package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.SleepTimerActivity;

public final class SleepTimerBackListener implements View.OnClickListener {
    public final SleepTimerActivity activity;

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

    public SleepTimerBackListener(SleepTimerActivity activity) {
        this.activity = activity;
    }
}
