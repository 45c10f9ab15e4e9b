/*
 * Click handler for a save dialog's confirm button. It fills the owner dialog's shared result
 * message with the entered name and the spinner's selected position, and sends that message to its
 * handler. It then dismisses the dialog through ReceiverUtils, using the activity it holds weakly.
 */
package app.jukebox.util;

import android.app.Activity;
import android.view.View;

import app.runtime.AppLog;
import app.runtime.ReceiverUtils;

import java.lang.ref.WeakReference;

/**
 * Sends the typed file name and the selected type position through the owner's result message,
 * then dismisses the dialog.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final FileSaveDialog owner;
    public final WeakReference activityRef;

    @Override
    public final void onClick(View v) {
        // A failure while sending is only logged, so the dialog below is still dismissed.
        try {
            // obj carries the editable text that getText returns, and arg1 carries the zero-based
            // spinner position, for example 2 for the third type.
            owner.resultMessage.obj = owner.filenameInput.getText();
            owner.resultMessage.arg1 = owner.typeSpinner.getSelectedItemPosition();
            owner.resultMessage.sendToTarget();
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // The activity is held weakly. If it has been collected, the dialog is not dismissed from
        // here.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            ReceiverUtils.dismissDialog(activity, owner);
        }
    }

    /**
     * The owner supplies the message, the input field and the spinner read on click, so these
     * views must already exist when the button is tapped.
     */
    public SaveClickListener(FileSaveDialog owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }
}
