/*
 * Background task that unbinds a service connection from AppContext.instance after a pause,
 * logging any failure.
 */
package app.runtime;

import android.content.ServiceConnection;

public final class ServiceUnbindTask implements JobRunner.BackgroundTask {
    public final ServiceConnection connection;

    @Override
    public final void execute() {
        try {
            // 1000 * 5 = 5000 is passed to ReceiverUtils.sleep; the unbind runs only after it
            // returns.
            ReceiverUtils.sleep(1000 * 5, new Stopwatch());
            AppContext.instance.unbindService(connection);
        } catch (Throwable err) {
            AppLog.logError(err);
        }
    }

    public ServiceUnbindTask(ServiceConnection connection) {
        this.connection = connection;
    }
}
