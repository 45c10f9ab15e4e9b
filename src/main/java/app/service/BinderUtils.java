/*
 * Checks a binder's type only to log a warning. It never throws or rejects, so callers carry on
 * with the binder either way.
 */
package app.service;

import android.os.IBinder;

import app.runtime.AppLog;
import app.runtime.ReceiverSource;

public final class BinderUtils {
    /** Logs a binder that is not the service's own (a ReceiverSource). */
    public static void validateBinder(IBinder binder) {
        if (!(binder instanceof ReceiverSource))
            AppLog.logWarning("Unexpected binder: " + binder);
    }
}
