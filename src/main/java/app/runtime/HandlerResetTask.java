/*
 * Shared background task that clears ReceiverUtils, resets AppContext and logs any Exception; an
 * Error is not caught.
 */
package app.runtime;

public final class HandlerResetTask implements JobRunner.BackgroundTask {
    public static final HandlerResetTask INSTANCE;

    @Override
    public final void execute() {
        try {
            ReceiverUtils.clear();
            AppContext.reset();
        } catch (Exception ex) {
            AppLog.logError(ex);
        }
    }

    static {
        INSTANCE = new HandlerResetTask();
    }
}
