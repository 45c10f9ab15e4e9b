/*
 * DefaultItemAnimator that logs a warning instead of throwing when running pending animations hits
 * a NullPointerException; any other exception still propagates.
 */
package activity;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.runtime.AppLog;

public class SafeItemAnimator extends DefaultItemAnimator {
    @Override
    public void runPendingAnimations() {
        try {
            super.runPendingAnimations();
        }
        catch (NullPointerException e) {
            AppLog.logWarning("Pending item animation failed");
        }
    }
}
