/*
 * Click listener that closes the sleep timer screen directly with finish, without going through
 * onBackPressed as the back listener does.
 */
package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.SleepTimerActivity;

public final class SleepTimerCancelListener implements View.OnClickListener {
    public final SleepTimerActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }

    public SleepTimerCancelListener(SleepTimerActivity activity) {
        this.activity = activity;
    }
}
