package app.runtime;

public final class ViewUpdater implements Runnable {
    public final ActivityMessageHandler handler;
    public final Object data;

    @Override
    public void run() {
        ActivityMessageHandler host = handler;
        Object payload = data;
        // Runs on the UI thread: the onUiThread hook fires before the data is queued via deliver.
        host.onUiThread(payload);
        host.deliver(payload);
    }

    public ViewUpdater(ActivityMessageHandler handler, Object data) {
        this.handler = handler;
        this.data = data;
    }
}
