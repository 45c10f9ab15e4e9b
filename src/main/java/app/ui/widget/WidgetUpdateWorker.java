/*
 * Drains the widget update queue on a background thread, rebuilding each queued widget's views in
 * the order requests arrive.
 */
package app.ui.widget;

import app.runtime.AppLog;
import app.runtime.JobRunner;

/**
 * The single consumer of BaseMusicWidget.updateQueue; execute() never returns.
 */
public final class WidgetUpdateWorker implements JobRunner.BackgroundTask {
    public static final WidgetUpdateWorker INSTANCE = new WidgetUpdateWorker();

    @Override
    public final void execute() {
        while (true) {
            try {
                // take() blocks until BaseMusicWidget.onReceive adds a request, so the loop idles
                // without spinning.
                BaseMusicWidget.UpdateRequest request = BaseMusicWidget.updateQueue.take();
                if (request != null)
                    request.widget.updateWidgets(request.appWidgetIds, request.extras);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes back to waiting instead of
                // exiting.
                AppLog.logError(e);
            }
        }
    }
}
