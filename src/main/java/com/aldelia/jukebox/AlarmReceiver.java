/*
 * Reacts to an alarm broadcast by posting the shared alarm action to the app-wide handler, to run
 * two seconds later, and returns at once.
 */
package com.aldelia.jukebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jukebox.core.AlarmActions;
import app.runtime.AppContext;

public class AlarmReceiver extends BroadcastReceiver {

	public static final int RESULT_OK_CODE = 0;

	@Override
	public void onReceive(Context context, Intent intent) {

		AppContext.handler.postDelayed(AlarmActions.onAlarm, 2000);
	}
}
