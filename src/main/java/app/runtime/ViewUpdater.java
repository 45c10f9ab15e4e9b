/*
 * UI-thread runnable from ActivityMessageHandler.dispatch: calls onUiThread first, then deliver,
 * so the UI step always precedes queueing.
 */
package app.runtime;

public final class ViewUpdater implements Runnable {
    public final ActivityMessageHandler handler;
    public final Object data;

    @Override
    public void run() {
        handler.onUiThread(data);
        handler.deliver(data);
    }

    public ViewUpdater(ActivityMessageHandler handler, Object data) {
        this.handler = handler;
        this.data = data;
    }
}
