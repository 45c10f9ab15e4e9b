/*
 * A main-thread task that shows a message through a single Toast shared in ReceiverUtils.toast.
 * The toast is created on first use with empty text, then reused by setting its text and duration
 * before showing it.
 */
package app.runtime;

import android.widget.Toast;

public final class ToastShower implements JobRunner.MainTask {
    public final String message;

    public final int duration;

    @Override
    public final void execute() {
        try {
            AppContext app = AppContext.app;
            if (ReceiverUtils.toast == null) {
                try {
                    // If creation fails, the toast stays null, nothing is shown, and the next call
                    // tries again.
                    ReceiverUtils.toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);
                } catch (RuntimeException ignored) {
                }
            }

            if (ReceiverUtils.toast != null) {
                // On Pie and later, a toast whose view is currently shown is cancelled before it
                // is reused.
                if (DeviceUtils.isPieOrLater() && ReceiverUtils.toast.getView() != null && ReceiverUtils.toast.getView().isShown()) {
                    ReceiverUtils.toast.cancel();
                }

                ReceiverUtils.toast.setText(message);
                ReceiverUtils.toast.setDuration(duration);
                ReceiverUtils.toast.show();
            }
        } catch (Throwable t) {
            AppLog.logError(t);
        }

    }

    public ToastShower(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }
}
