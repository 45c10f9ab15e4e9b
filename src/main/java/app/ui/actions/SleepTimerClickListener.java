package app.ui.actions;

import android.view.View;

import com.aldelia.jukebox.activities.SleepTimerActivity;

/**
 * Forwards any click on the bound view to showMinutesDialog, whichever view was clicked.
 */
public final class SleepTimerClickListener implements View.OnClickListener {

	public final SleepTimerActivity activity;

	public SleepTimerClickListener(SleepTimerActivity sleepTimerActivity) {
		super();
		this.activity = sleepTimerActivity;
	}

	@Override public final void onClick(View view) {
		this.activity.showMinutesDialog();
	}
}
