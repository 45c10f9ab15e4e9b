package app.ui.actions;

import android.content.DialogInterface;

import com.aldelia.jukebox.activities.ActivityEditRingtone;

/**
 * One shared instance serves every dialog. onClick performs no action of its own.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int state = ActivityEditRingtone.state;
	}
}
