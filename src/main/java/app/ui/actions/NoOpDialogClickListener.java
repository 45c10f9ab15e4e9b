/*
 * Dialog button listener that does nothing, shared through one static instance so that buttons
 * needing no action can use it.
 */
package app.ui.actions;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
