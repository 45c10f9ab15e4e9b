/*
 * Stateless runnable shared as one instance; it stops the receiver's static position monitor and
 * then its connection monitor.
 */
package app.sync.audio;

public final class StopMonitorsTask
implements Runnable {
    public static final StopMonitorsTask INSTANCE = new StopMonitorsTask();

    @Override
    public final void run() {
        BaseMediaButtonReceiver.positionMonitor.stop();
        BaseMediaButtonReceiver.connectionMonitor.stop();
    }
}
